/*
 * WebViewClient for one SGWebView that routes navigations by scheme, serves subresources from the
 * app cache, copies stored cookies into the WebView and runs the view's post-load steps. sgcmd:
 * URLs carry JSON command maps for the command handler, and sgapi URLs open pages in the activity.
 * mailto: and tel: URLs hand off to other apps, with tel: waiting for the call permission when it
 * is needed. Cache lookups happen only while a referrer is set. onPageFinished dispatches events,
 * clears the WebView cache and flushes queued JavaScript calls.
 */
package com.telbero.android.lib.controller.webview.client;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import persistence.StoredCookie;

import com.google.gson.Gson;
import com.telbero.android.app.AppRegistry;
import com.telbero.android.lib.common.CacheService;
import com.telbero.android.lib.common.ResourceType;
import com.telbero.android.lib.util.VersionUtils;
import com.telbero.android.lib.controller.cmdhandler.SGCommandHandler;
import com.telbero.android.lib.controller.logging.Logger;
import com.telbero.android.lib.controller.notification.event.EntryEvent;
import com.telbero.android.lib.controller.permission.PermissionCallback;
import com.telbero.android.lib.controller.permission.PermissionManager;
import com.telbero.android.lib.core.cache.CacheEntry;
import com.telbero.android.lib.core.json.token.HeaderMapToken;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.SGWebView;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

public final class SGWebViewClient extends WebViewClient implements CacheService, PermissionCallback {
    private SGActivityAbstract activity;
    /**
     * Sent as the Referrer header on pre-Lollipop cache lookups, and set through setReferrer.
     */
    String baseReferrer;
    /**
     * tel: URL kept while the call permission is requested, and dialled in onPermissionResult.
     */
    private String pendingDialNumber;
    /**
     * While this is false, onPageFinished clears the navigation history after each load.
     */
    public boolean pageFinished;
    private SGWebView sgWebView;
    private String tag;
    /**
     * Both shouldInterceptRequest variants consult the cache only while this is non-null.
     */
    public String referrer;

    public SGWebViewClient(SGWebView sgWebView, SGActivityAbstract activityImpl) {
        this.tag = getClass().getSimpleName();
        this.pageFinished = false;
        this.sgWebView = sgWebView;
        this.activity = activityImpl;
    }

    /**
     * Returning true stops the WebView from loading the URL itself. WebViewClient's default answer
     * is false, so the scheme checks below normally decide.
     */
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean isHandled = super.shouldOverrideUrlLoading(view, url);
        if (view instanceof SGWebView) {
            String decodedUrl;
            try {
                // Percent escapes are decoded so that prefixes and command JSON are read as plain
                // text; for example, %20 becomes a space. A malformed escape makes decode throw
                // IllegalArgumentException, and the raw URL is used instead.
                decodedUrl = URLDecoder.decode(url, "utf-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                decodedUrl = url;
            }
            if (!isHandled) {
                if (decodedUrl.startsWith("sgcmd:")) {
                    performSgCmd(decodedUrl);
                    isHandled = true;
                } else if (decodedUrl.startsWith("sgapi")) {
                    // The sgapi prefix has no colon, so any URL starting with those letters
                    // matches. A missing or finishing activity skips the open, but the URL is
                    // still consumed.
                    if (!(decodedUrl == null || this.activity == null || this.activity.isFinishing())) {
                        this.activity.openPage(this.sgWebView, decodedUrl, null, null, null, null, null, false, false);
                    }
                    isHandled = true;
                } else if (decodedUrl.startsWith("mailto:")) {
                    try {
                        // SENDTO with a mailto URI asks a mail app to compose a message. If no app
                        // can take it, the exception is logged and the URL is still consumed.
                        this.activity.startActivity(new Intent("android.intent.action.SENDTO", Uri.parse(decodedUrl)));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(this.tag, "No email program defined on device.");
                    }
                    isHandled = true;
                } else if (decodedUrl.startsWith("tel:")) {
                    try {
                        // A true result dials at once; otherwise the URL is parked until
                        // onPermissionResult. If anything here throws, isHandled stays false and
                        // the WebView handles the tel: URL itself.
                        if (PermissionManager.getInstance().requestPermission("android.permission.CALL_PHONE", 3, this)) {
                            dialNumber(decodedUrl);
                        } else {
                            this.pendingDialNumber = decodedUrl;
                        }
                        isHandled = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(this.tag, "No dialer program defined on device.");
                    }
                }
            } else if (decodedUrl.startsWith("sgcmd:")) {
                // An sgcmd: URL still runs its commands even when the default answer already
                // claimed it.
                performSgCmd(decodedUrl);
            }
        }
        return isHandled;
    }

    private void dialNumber(String phoneNumber) {
        // ACTION_CALL places the call directly rather than opening a dialer, which is why the
        // CALL_PHONE permission is requested first.
        Intent intent = new Intent("android.intent.action.CALL", Uri.parse(phoneNumber));
        try {
            this.activity.startActivity(intent);
        } catch (SecurityException e) {
            Log.e(this.tag, "Security Exception on calling Call intent.");
        }
    }

    private void performSgCmd(String url) {
        if (url != null) {
            Type type = new MapToken().type;
            // substring(6) strips the six characters of sgcmd:, leaving the JSON; for example,
            // sgcmd:{"a":1} becomes a map with key a.
            SGCommandHandler.getInstance().performCommandsFromCommandCollection((Map) new Gson().fromJson(url.substring(6), type), this.sgWebView);
        }
    }

    /**
     * Pre-Lollipop path, whose callback carries no request headers, so the base referrer is sent
     * as the only header. Returning null lets the WebView fetch the resource from the network.
     */
    public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (this.referrer != null && this.baseReferrer != null) {
            CacheEntry entry = AppRegistry.getCurrentActivity().controllers.cacheService.getResource(url, new ReferrerHeaders(this));
            if (entry != null) {
                Logger.info(this.tag, "Resource found in cache: " + url);
                return new WebResourceResponse(entry.mimeType, entry.encoding, new ByteArrayInputStream(entry.data));
            }
        }
        return null;
    }

    /**
     * From API 21 the page's own request headers go to the cache, and the cached status, reason
     * phrase and JSON-stored response headers are replayed.
     */
    @TargetApi(21)
    public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (this.referrer != null) {
            CacheEntry cachedEntry = AppRegistry.getCurrentActivity().controllers.cacheService.getResource(request.getUrl().toString(), request.getRequestHeaders());
            if (cachedEntry != null) {
                Logger.info(this.tag, "Resource found in cache: " + request.getUrl().toString());
                Type type = new HeaderMapToken().type;
                return new WebResourceResponse(cachedEntry.mimeType, cachedEntry.encoding, cachedEntry.statusCode, cachedEntry.reasonPhrase, (Map) new Gson().fromJson(cachedEntry.responseHeaders, type), new ByteArrayInputStream(cachedEntry.data));
            }
        }
        return null;
    }

    public final void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
    }

    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        new StringBuilder("call onPageStarted with url: '").append(url).append("' on SGWebView with id: '").append(this.sgWebView.getUniqueId()).append("'");
        if (this.sgWebView != null) {
            // https URLs report true for both flags, and every other URL reports false for both.
            if (url.startsWith("https")) {
                this.sgWebView.dispatchUrlChange(url, true, true);
            } else {
                this.sgWebView.dispatchUrlChange(url, false, false);
            }
        }
        // Stored cookies are copied in at every page start so that requests from the page carry
        // them.
        syncCookies();
    }

    public final void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    /**
     * synchronized keeps two page starts from copying cookies at the same time. With an empty
     * store, nothing is written or synced.
     */
    private synchronized void syncCookies() {
        List<StoredCookie> cookies = AppRegistry.inputController.cookieStore.loadAll();
        if (cookies.size() != 0) {
            CookieSyncManager syncManager = CookieSyncManager.createInstance(this.sgWebView.getContext());
            CookieManager cookieManager = CookieManager.getInstance();
            for (StoredCookie cookie : cookies) {
                // Entries named $Version are skipped, so no cookie with that name is written to
                // the WebView.
                if ("$Version".equals(cookie.name)) {
                    continue;
                }
                // Each cookie becomes one header-style string keyed by its domain; for example,
                // name n, value v and domain d give n=v; Domain=d.
                String cookieString = cookie.name + "=" + cookie.value + "; Domain=" + cookie.domain;
                cookieManager.setCookie(cookie.domain, cookieString);
            }
            // sync flushes the cookies set above to the WebView's persistent store.
            syncManager.sync();
        }
    }

    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (url != null) {
            // An about:blank finish only logs a warning and skips all post-load steps.
            if (url.equalsIgnoreCase("about:blank")) {
                Log.w(this.tag, "call onPageFinished with url: '" + url + "' on SGWebView with id: '" + this.sgWebView.getUniqueId() + "'");
            } else {
                new StringBuilder("call onPageFinished with url: '").append(url).append("' on SGWebView with id: '").append(this.sgWebView.getUniqueId()).append("'");
                if (this.sgWebView != null) {
                    this.sgWebView.dispatchPageFinished(url);
                    // Before KitKat the finish is recorded here, and views whose type is not
                    // content also get setLibIsDefined(true).
                    if (!VersionUtils.isApiLevelAtLeast(Build.VERSION_CODES.KITKAT)) {
                        if (!this.sgWebView.getWebViewType().equalsIgnoreCase("content")) {
                            this.sgWebView.setLibIsDefined(true);
                        }
                        this.sgWebView.setOnPageFinishedAsCalled();
                    }
                    this.sgWebView.getJavascriptCallHelper().onPageLoaded();
                    // clearCache(true) also deletes the disk files, so the WebView's own cache
                    // keeps no resources between loads.
                    this.sgWebView.clearCache(true);
                    AppRegistry.notificationCenter.dispatch("sgResourceMonitor", new EntryEvent(this.sgWebView, ResourceType.PAGE_FINISHED));
                    // Clearing history while pageFinished is false stops back navigation from
                    // returning to earlier loads.
                    if (!this.pageFinished) {
                        this.sgWebView.clearHistory();
                    }
                    // Queued JavaScript calls are flushed last, after onPageLoaded and the other
                    // post-load steps.
                    this.sgWebView.getJavascriptCallHelper().flushPendingCalls();
                }
            }
        } else {
            Log.e(this.tag, "call onPageFinished has no 'url' given!");
        }
    }

    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
    }

    public final void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    public final void onPermissionResult(boolean permitted) {
        // A denied permission means the pending number is never dialled.
        if (permitted) {
            dialNumber(this.pendingDialNumber);
        }
    }

    /**
     * Sets only the base referrer used on pre-Lollipop lookups; cache lookups stay gated by the
     * public referrer field.
     */
    public final void setReferrer(String referrer) {
        Logger.info(this.tag, "SetBaseUrl for using referrer: " + referrer);
        this.baseReferrer = referrer;
    }
}
