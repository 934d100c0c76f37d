/*
 * Keeps a list of waiting web views for each page identifier, fetches the page over HTTP once for
 * the first view that waits, and loads the fetched HTML into every waiting view. Views added while
 * a request is in flight join the existing list and start no second fetch. On success notifyViews
 * loads the HTML and drops the list; on failure the list is dropped without loading anything.
 * Network callbacks run off the main thread and reach the map only through tasks posted to the
 * main looper.
 */
package com.telbero.android.lib.controller.pagecache;

import android.os.Handler;
import android.os.Looper;

import com.telbero.android.app.AppRegistry;
import com.telbero.android.lib.common.UrlUtils;
import com.telbero.android.lib.controller.logging.Logger;
import com.telbero.android.lib.view.custom.SGWebView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public final class WebViewCacheImpl implements WebViewCache {
    private String tag;
    /**
     * Waiting views per page identifier; a key exists only from the first addView for it until its
     * fetch delivers or fails.
     */
    private Map<String, List<SGWebView>> cachedViews;

    public WebViewCacheImpl() {
        this.tag = getClass().getSimpleName();
        this.cachedViews = new HashMap();
    }

    @Override
    public final void addView(String id, SGWebView view) {
        Logger.verbose(this.tag, "add view " + view.getUniqueId() + " for identifier " + id);
        // A missing list means no fetch is pending for this identifier, so this call creates the
        // list and starts one; an existing list means a fetch is already running.
        ArrayList<SGWebView> entry = (ArrayList) this.cachedViews.get(id);
        if (entry == null) {
            Logger.info(this.tag, "No list created for " + id + ". Creating new one.");
            entry = new ArrayList();
            this.cachedViews.put(id, entry);
            fetchPage(id);
        }
        entry.add(view);
    }

    /**
     * Fetches a page that is not in the cache, from the API server for a page name, and delivers
     * it to the views waiting for it. When the fetch fails, the waiting list is dropped, so that
     * the next load of the page fetches it again.
     */
    private void fetchPage(final String pageIdentifier) {
        // Identifiers that UrlUtils reports as needing resolution become a full URL, and the rest
        // are used as they are; the chosen URL is also the base URL the views later load the HTML
        // with.
        final String url = UrlUtils.needsResolving(pageIdentifier) ? UrlUtils.resolve(pageIdentifier) : pageIdentifier;
        // Main-looper handler that brings results back from OkHttp's callback thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Request request;
        // The builder throws IllegalArgumentException for a URL it cannot parse; the list is then
        // removed at once so that a later addView tries again.
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            Logger.error(this.tag, "Page '" + pageIdentifier + "' can not be fetched from: " + url);
            this.cachedViews.remove(pageIdentifier);
            return;
        }
        Logger.info(this.tag, "Fetch page '" + pageIdentifier + "' from " + url);
        // enqueue runs the request asynchronously, and either onFailure or onResponse below is
        // called for it.
        AppRegistry.inputController.httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.error(tag, "Fetching page '" + pageIdentifier + "' failed: " + e.getMessage());
                dropWaitingViews(mainHandler, pageIdentifier);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body into memory and closes it.
                final String html = response.body().string();
                // Any non-2xx status counts as a failure; for example, a 404 drops the waiting
                // views rather than loading the error body.
                if (!response.isSuccessful()) {
                    Logger.error(tag, "Fetching page '" + pageIdentifier + "' failed with " + response.code());
                    dropWaitingViews(mainHandler, pageIdentifier);
                    return;
                }
                // Views must be touched on the main thread, so delivery is posted there.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyViews(pageIdentifier, url, html);
                    }
                });
            }
        });
    }

    /**
     * The removal is posted so that the map only changes on the main thread, in order with any
     * notifyViews tasks.
     */
    private void dropWaitingViews(Handler mainHandler, final String pageIdentifier) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                cachedViews.remove(pageIdentifier);
            }
        });
    }

    /**
     * Loads already cached HTML into one view without touching the waiting lists, and marks the
     * view as showing cached content.
     */
    @Override
    public final void showCachedPage(SGWebView webView, String pageIdentifier, String url, String renderData) {
        Logger.info(this.tag, "Page found in cache -> " + pageIdentifier);
        webView.setPageIdentifier(pageIdentifier);
        webView.setBaseUrl(url);
        webView.setCached(true);
        webView.loadDataWithBaseURL(url, renderData, "text/html", "utf-8", null);
    }

    /**
     * Delivers fresh HTML to every view waiting on pageIdentifier; if there is no list, for
     * example because a failure removed it, nothing happens.
     */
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
                // Views of type splashScreen receive the identifier and base URL but no load.
                if (!webView.getWebViewType().equals("splashScreen")) {
                    webView.loadDataWithBaseURL(url, pageData, "text/html", "utf-8", null);
                }
            }
            // Removing the list ends this fetch cycle, so the next addView for the identifier
            // fetches again.
            this.cachedViews.remove(pageIdentifier);
        }
    }

    /**
     * cbName must be exactly uniqueId:eventName; for example, 42:saved targets view 42 with event
     * saved. A name with no colon, or with two or more, splits into a count other than 2 and is
     * ignored. A non-numeric id makes Long.parseLong throw NumberFormatException.
     */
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
