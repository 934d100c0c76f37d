/*
 * Pools preview web views keyed by their source, creating each one at most once and loading its
 * page through the page loader. getView does not block: the first request for a key only starts
 * creating the view and returns null, and later requests resume and return the pooled view.
 */
package com.telbero.android.lib.controller.webview;

import com.telbero.android.app.AppRegistry;
import com.telbero.android.lib.common.CacheService;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.HashMap;
import java.util.Map;

public final class PreviewViewPool implements CacheService {
    protected String tag;
    private HashMap<String, SGWebView> views;

    public PreviewViewPool() {
        this.tag = getClass().getSimpleName();
        this.views = new HashMap();
    }

    /**
     * Returns null on a miss, so callers must ask again once the preview exists.
     */
    public final SGWebView getView(String cacheKey) {
        SGWebView previewWebView = this.views.get(cacheKey);
        if (previewWebView != null) {
            previewWebView.onResume();
        } else {
            createPreview(cacheKey);
            previewWebView = null;
        }
        return previewWebView;
    }

    public final void destroyAll() {
        for (Map.Entry<String, SGWebView> preview : this.views.entrySet()) {
            preview.getValue().deallocate();
        }
    }

    /**
     * A source that is already pooled is ignored, so repeated calls create only one view.
     */
    public void createPreview(String source) {
        if (!this.views.containsKey(source)) {
            SGWebView view = AppRegistry.getCurrentActivity().controllers.webViewManager.createWebView("preview", source);
            this.views.put(source, view);
            AppRegistry.getCurrentActivity().controllers.pageLoader.loadPage(view, source);
        }
    }
}
