/*
 * Loads a named page into a web view from the page cache when the cache holds it, and otherwise
 * queues the view on the web view cache until the page is fetched. The name is normalized first so
 * that both lookups use the same key. A PAGE_START event goes to the resource monitor before
 * either path runs.
 */
package com.telbero.android.lib.controller.webview;

import com.telbero.android.app.AppRegistry;
import com.telbero.android.lib.common.ResourceType;
import com.telbero.android.lib.util.PageUtils;
import com.telbero.android.lib.controller.logging.Logger;
import com.telbero.android.lib.controller.notification.event.EntryEvent;
import com.telbero.android.lib.core.cache.CacheData;
import com.telbero.android.lib.view.custom.SGWebView;

public final class PageLoader {
    public String tag;

    public PageLoader() {
        this.tag = getClass().getSimpleName();
    }

    public final void loadPage(SGWebView view, String pageName) {
        String page = PageUtils.normalizePage(pageName);
        CacheData cacheData = AppRegistry.getCurrentActivity().controllers.cacheService.getPage(page);
        AppRegistry.notificationCenter.dispatch("sgResourceMonitor", new EntryEvent(view, ResourceType.PAGE_START));
        // A null lookup is a miss, and the view stays blank until the fetch delivers the page.
        if (cacheData == null) {
            Logger.info(this.tag, "Load sgPage. Page '" + page + "' not found in cache.", true);
            AppRegistry.getCurrentActivity().controllers.webViewCache.addView(page, view);
            return;
        }
        Logger.info(this.tag, "Load sgPage. Page '" + page + "' found in cache.", true);
        AppRegistry.getCurrentActivity().controllers.webViewCache.showCachedPage(view, page, cacheData.baseUrl, cacheData.data);
    }
}
