package com.telbero.android.lib.controller.webview;

import com.telbero.android.lib.controller.logging.Logger;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds the web views that are being torn down until their delayed destroy has run.
 */
public final class TrashbinController {

    public String tag = getClass().getSimpleName();

    private final List<SGWebView> webViews = new ArrayList<SGWebView>();

    /**
     * Takes a deallocated web view and lets go of the views already destroyed.
     */
    public synchronized void add(SGWebView webView) {
        // Destroyed views are dropped on every add, so the list holds only views still waiting.
        for (Iterator<SGWebView> it = webViews.iterator(); it.hasNext(); ) {
            if (it.next().deallocated) {
                it.remove();
            }
        }
        // Adding the same view twice keeps one entry.
        if (!webViews.contains(webView)) {
            webViews.add(webView);
        }
        Logger.debug(tag, "web views waiting for destruction: " + webViews.size());
    }
}
