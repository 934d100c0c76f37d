package com.telbero.android.lib.controller.navigation;

import com.telbero.android.app.AppRegistry;
import com.telbero.android.lib.controller.logging.Logger;

import java.util.Arrays;
import java.util.List;
import java.util.Stack;

/**
 * The stack of pages set through the activity's setPage, newest on top.
 */
public final class NavigationController {

    public String tag = getClass().getSimpleName();

    public final Stack<String> pages = new Stack<String>();

    /**
     * Puts the page on the stack and clears the cache keys it names.
     *
     * @param level            the cache level of the keys: "appStart", or any other value for the
     *                         page level
     * @param cacheKeysToClear comma separated cache keys, or null
     */
    public void setPage(String src, String level, String cacheKeysToClear) {
        // Pushed even when no keys are given; nothing in this class pops the stack.
        pages.push(src);
        Logger.debug(tag, "setPage " + src + ", " + pages.size() + " pages on the stack");

        // A null or blank list clears nothing. Commas split the keys and the spaces around them
        // are dropped: " a , b " gives [a, b].
        if (cacheKeysToClear != null && !cacheKeysToClear.trim().isEmpty()) {
            List<String> keys = Arrays.asList(cacheKeysToClear.trim().split("\\s*,\\s*"));
            // App-start keys go in as the second list, page-level keys as the first.
            if ("appStart".equals(level)) {
                AppRegistry.cacheStore.removeKeys(null, keys);
            } else {
                AppRegistry.cacheStore.removeKeys(keys, null);
            }
        }
    }
}
