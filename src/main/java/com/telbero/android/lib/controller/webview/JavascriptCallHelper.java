package com.telbero.android.lib.controller.webview;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;

import com.telbero.android.lib.controller.listener.PageLoadListener;
import com.telbero.android.lib.controller.listener.WebViewStateListener;
import com.telbero.android.lib.controller.logging.Logger;
import com.telbero.android.lib.view.custom.SGWebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Calls from native code into the page of one web view. Every call into a page goes through
 * {@link #dispatch}, which runs the page's one entry function
 * SGJavascriptBridgeDispatchEvent(name, json) and logs the call.
 * <p>
 * Calls wait until the page has loaded. After the load the page is asked for its state: whether
 * its library is defined, its content height and width and its background colour, which go to the
 * WebViewStateListener. A page without the library answers null.
 */
public final class JavascriptCallHelper implements PageLoadListener {

    /** The page's entry function for all native calls. */
    public static final String ENTRY_FUNCTION = "SGJavascriptBridgeDispatchEvent";

    private static final String TAG = "JavascriptCallHelper";

    private final SGWebView webView;

    private final WebViewStateListener listener;

    private final List<PendingCall> pendingCalls = new ArrayList<PendingCall>();

    private boolean pageLoaded = false;

    public JavascriptCallHelper(SGWebView webView, WebViewStateListener listener) {
        this.webView = webView;
        this.listener = listener;
        webView.addPageLoadListener(this);
    }

    /**
     * The one seam from native code into a page: runs ENTRY_FUNCTION(name, json) in the page of
     * the given web view, on the UI thread; the callback, if any, gets the JSON of the answer.
     */
    public static void dispatch(final SGWebView webView, String name, String json, final ValueCallback<String> callback) {
        // The name is quoted as a JS string literal, but json is inserted as it stands, so it must
        // be valid JSON. For example, name getPageSize with null json gives
        // SGJavascriptBridgeDispatchEvent("getPageSize",null);
        final String script = ENTRY_FUNCTION + "(" + JSONObject.quote(name) + "," + (json != null ? json : "null") + ");";
        // For a deallocated view the call is only logged and dropped, and the callback never runs.
        if (webView.deallocated) {
            Logger.warn(TAG, "web view " + webView.getWebViewIdentifier() + " is deallocated, not sent: " + script);
            return;
        }
        Logger.info(TAG, "call page of web view " + webView.getWebViewIdentifier() + ": " + script);
        // evaluateJavascript must run on the UI thread. Off it, the call is posted and runs after
        // dispatch has returned.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.evaluateJavascript(script, callback);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(script, callback);
                }
            });
        }
    }

    /**
     * A new page starts loading: calls wait for it.
     */
    @Override
    public void onUrlChange(String url, boolean secure, boolean secureContent) {
        // Calls added from now on wait until onPageLoaded.
        pageLoaded = false;
    }

    @Override
    public void onPageFinished(String url) {
    }

    @Override
    public void onProgressChanged(float progress) {
    }

    /**
     * The page has loaded: its state is asked for with the next flushPendingCalls.
     */
    public void onPageLoaded() {
        pageLoaded = true;
        // The state request is only queued here; it goes out with the next flushPendingCalls or
        // flush.
        addCall(new PendingCall("getPageState") {
            @Override
            public void onReceiveValue(String value) {
                JSONObject state = parse(value);
                // A null state means the page has no library, and that is reported as false.
                listener.onLibDefinedChanged(state != null);
                if (state != null) {
                    reportSize(state);
                    if (state.has("backgroundColor")) {
                        listener.onBackgroundColorChanged(state.optString("backgroundColor"));
                    }
                }
            }
        });
    }

    /**
     * Sends the calls waiting for the page, in order; before the load they keep waiting.
     */
    public void flushPendingCalls() {
        // Before the load nothing is sent, and the queued calls stay in order.
        if (!pageLoaded) {
            return;
        }
        List<PendingCall> calls;
        synchronized (pendingCalls) {
            // Copied and cleared under the lock, then dispatched outside it.
            calls = new ArrayList<PendingCall>(pendingCalls);
            pendingCalls.clear();
        }
        for (PendingCall call : calls) {
            // Each call sends no data, and the PendingCall itself takes the answer as callback.
            dispatch(webView, call.name, null, call);
        }
    }

    /**
     * The page's size changed (pageSizeDidChange): asks the page for its new size.
     */
    public void flush() {
        addCall(new PendingCall("getPageSize") {
            @Override
            public void onReceiveValue(String value) {
                JSONObject size = parse(value);
                if (size != null) {
                    reportSize(size);
                }
            }
        });
        flushPendingCalls();
    }

    private void addCall(PendingCall call) {
        synchronized (pendingCalls) {
            pendingCalls.add(call);
        }
    }

    private void reportSize(JSONObject size) {
        // A missing key leaves the listener untouched; a value that is not a number is reported as
        // 0 by optInt.
        if (size.has("height")) {
            listener.onHeightChanged(size.optInt("height"));
        }
        if (size.has("width")) {
            listener.onWidthChanged(size.optInt("width"));
        }
    }

    /**
     * The answer of the page as an object, or null when the page gave none (no library).
     */
    private JSONObject parse(String value) {
        // WebView hands a JS null or undefined result over as the text null.
        if (value == null || value.equals("null")) {
            return null;
        }
        try {
            return new JSONObject(value);
        } catch (JSONException e) {
            // An answer that is valid JSON but not an object, such as a number, counts as no
            // answer.
            Logger.warn(TAG, "web view " + webView.getWebViewIdentifier() + " answered no object: " + value);
            return null;
        }
    }

    /**
     * A call of the page's entry with no data, and what to do with the answer.
     */
    private abstract static class PendingCall implements ValueCallback<String> {

        final String name;

        PendingCall(String name) {
            this.name = name;
        }
    }
}
