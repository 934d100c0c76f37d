package com.telbero.android.lib.controller.pagecache;

import com.telbero.android.app.AppRegistry;
import com.telbero.android.lib.controller.logging.Logger;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class WebViewCacheImpl implements WebViewCache {
    private String tag;
    private Map<String, List<SGWebView>> cachedViews;

    public WebViewCacheImpl() {
        this.tag = getClass().getSimpleName();
        this.cachedViews = new HashMap();
    }

    @Override
    public final void addView(String id, SGWebView view) {
        Logger.verbose(this.tag, "add view " + view.getUniqueId() + " for identifier " + id);
        ArrayList<SGWebView> entry = (ArrayList) this.cachedViews.get(id);
        if (entry == null) {
            Logger.info(this.tag, "No list created for " + id + ". Creating new one.");
            entry = new ArrayList();
            this.cachedViews.put(id, entry);
        }
        entry.add(view);
    }

    @Override
    public final void showCachedPage(SGWebView webView, String pageIdentifier, String url, String renderData) {
        Logger.info(this.tag, "Page found in cache -> " + pageIdentifier);
        webView.setPageIdentifier(pageIdentifier);
        webView.setBaseUrl(url);
        webView.setCached(true);
        webView.loadDataWithBaseURL(url, renderData, "text/html", "utf-8", null);
    }

    @Override
    public final void notifyViews(String pageIdentifier, String url, String pageData) {
        ArrayList<SGWebView> entryList = (ArrayList) this.cachedViews.get(pageIdentifier);
        if (entryList != null) {
            Logger.verbose(this.tag, "Notify webviews for : " + pageIdentifier);
            Iterator it = entryList.iterator();
            while (it.hasNext()) {
                SGWebView webView = (SGWebView) it.next();
                webView.setPageIdentifier(pageIdentifier);
                webView.setBaseUrl(url);
                webView.setCached(false);
                if (!webView.getWebViewType().equals("splashScreen")) {
                    webView.loadDataWithBaseURL(url, pageData, "text/html", "utf-8", null);
                }
            }
            this.cachedViews.remove(pageIdentifier);
        }
    }

    @Override
    public final void dispatchEventResponse(String cbName, int code, String data, String messages) {
        String[] fields = cbName.split(":");
        if (fields.length != 2) {
            return;
        }
        SGWebView webView = AppRegistry.getCurrentActivity().controllers.webViewManager.getWebView(Long.parseLong(fields[0]));
        String eventName = fields[1];
        if (webView != null) {
            webView.getEventCallHelper().prepareEventDataResponse(eventName, code, data, messages);
        } else {
            Logger.error(this.tag, "can not prepareSGEventDataResponse => found no SGWebView with webViewUniqueIdentifier: " + fields[0]);
        }
    }
}
