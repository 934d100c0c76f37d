/*
 * Builds and configures the app's SGWebViews and keeps them in a registry keyed by each view's
 * unique id, which is how an event response that names a view by id finds it. configureWebView
 * attaches helpers, clients and the JavaScript bridge and restricts the WebView settings.
 * createWebView gives a new view full-size layout params before configuring it. The registry also
 * drives pausing, resuming and tearing down all views at once.
 */
package com.telbero.android.lib.controller.webview;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;

import com.telbero.android.app.AppRegistry;
import com.telbero.android.lib.common.CacheService;
import com.telbero.android.lib.config.AppConfig;
import com.telbero.android.lib.util.VersionUtils;
import com.telbero.android.lib.controller.logging.Logger;
import com.telbero.android.lib.controller.webview.client.SGChromeClient;
import com.telbero.android.lib.controller.webview.client.SGWebViewClient;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class WebViewManager implements CacheService {
    protected String tag;
    /**
     * Configured views keyed by getUniqueId(); getWebView returns null for an id that is not here.
     */
    public HashMap<Long, SGWebView> webViews;

    public WebViewManager() {
        this.tag = getClass().getSimpleName();
        this.webViews = new HashMap();
    }

    /**
     * Builds the view for the current activity, sized to fill a RelativeLayout parent.
     */
    public final SGWebView createWebView(String type, String source) {
        SGWebView webView = new SGWebView(AppRegistry.getCurrentActivity());
        webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        return configureWebView(webView, type, source);
    }

    /**
     * Also works on a view built elsewhere. The activity, helpers and clients are reassigned on
     * every call, but the registry entry is added only once per unique id.
     */
    public final SGWebView configureWebView(SGWebView webView, String type, String source) {
        webView.activity = AppRegistry.getCurrentActivity();
        webView.setSource(source);
        webView.setWebViewType(type);
        webView.javascriptCallHelper = new JavascriptCallHelper(webView, webView);
        webView.eventCallHelper = new EventCallHelper(webView);
        webView.nativeHistory = new NativeHistory(webView);
        webView.setLayerType();
        WebSettings settings = webView.getSettings();
        // File access, the app cache and the database API are switched off, while JavaScript and
        // DOM storage are switched on.
        settings.setAllowFileAccess(false);
        settings.setAppCacheEnabled(false);
        settings.setDatabaseEnabled(false);
        // The shared user agent is overwritten by each configured view, so it holds the most
        // recent view's string.
        AppConfig.userAgent = settings.getUserAgentString();
        // Mixed content mode exists from Lollipop on; there, https pages may never load http
        // subresources.
        if (VersionUtils.isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        settings.setJavaScriptEnabled(true);
        // Remote debugging is a process-wide static switch, turned on only in debug config on
        // KitKat or later.
        if (AppConfig.debug && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SGWebView.setWebContentsDebuggingEnabled(true);
        }
        settings.setDomStorageEnabled(true);
        // LOAD_NO_CACHE makes the WebView skip its HTTP cache; cached resources come instead
        // through the client's shouldInterceptRequest.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDatabasePath(webView.getContext().getDir("databases", Context.MODE_PRIVATE).getPath());
        webView.webViewClient = new SGWebViewClient(webView, webView.activity);
        webView.setWebViewClient(webView.webViewClient);
        webView.chromeClient = new SGChromeClient(webView);
        webView.setWebChromeClient(webView.chromeClient);
        webView.jsInterface = new SGJavascriptInterface();
        webView.jsInterface.setSgWebView(webView);
        // Page scripts reach the bridge as window.SGJavascriptBridge, and only its methods marked
        // @JavascriptInterface are callable.
        webView.addJavascriptInterface(webView.jsInterface, "SGJavascriptBridge");
        // Registering by unique id keeps a reconfigured view from being stored twice.
        if (!this.webViews.containsKey(webView.getUniqueId())) {
            this.webViews.put(webView.getUniqueId(), webView);
        }
        return webView;
    }

    public final SGWebView getWebView(long id) {
        return this.webViews.get(Long.valueOf(id));
    }

    /**
     * Each round deallocates whatever entry comes first, and the loop ends only when webViews is
     * empty, so it depends on deallocate removing each view from the map.
     */
    public final void destroyWebViews() {
        Iterator<Map.Entry<Long, SGWebView>> it = this.webViews.entrySet().iterator();
        while (true) {
            if (it == null || !it.hasNext()) {
                return;
            }
            it.next().getValue().deallocate();
            // disposing a view may change the map, so the iterator is taken anew each round
            it = this.webViews.entrySet().iterator();
        }
    }

    /**
     * Iterating over a copy lets onPause change the registry without a
     * ConcurrentModificationException; resumeWebViews does the same.
     */
    public final void pauseWebViews() {
        Logger.debug(this.tag, "call pauseWebViews, map size is: " + this.webViews.size());
        for (Map.Entry<Long, SGWebView> entry : new HashMap<>(this.webViews).entrySet()) {
            entry.getValue().onPause();
        }
    }

    public final void resumeWebViews() {
        Logger.debug(this.tag, "call pauseWebViews, map size is: " + this.webViews.size());
        for (Map.Entry<Long, SGWebView> entry : new HashMap<>(this.webViews).entrySet()) {
            entry.getValue().onResume();
        }
    }
}
