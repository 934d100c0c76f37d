package com.telbero.android.lib.core.cache;

import com.telbero.android.app.AppRegistry;

import java.util.Map;

/**
 * Reads pages and resources for the web views from the app's cache store.
 */
public final class CacheController {

    /**
     * Pages are stored under the key "sg_page:" + page name, the prefix that removeKeys clears.
     */
    public final CacheData getPage(String page) {
        // The name is not trimmed here, so " home" and "home" are different keys unless the caller
        // applies PageUtils.normalizePage.
        return AppRegistry.cacheStore.getData("sg_page:" + page);
    }

    /**
     * Resources are stored under their URL; the request headers do not take part in the key.
     */
    public final CacheEntry getResource(String url, Map<String, String> headers) {
        return AppRegistry.cacheStore.getEntry(url);
    }
}
