/*
 * WebChromeClient for one SGWebView that forwards page-load progress to that view as a fraction
 * and swallows console messages. The other overrides leave the default WebChromeClient behaviour
 * in place.
 */
package com.telbero.android.lib.controller.webview.client;

import android.graphics.Bitmap;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.telbero.android.lib.common.CacheService;
import com.telbero.android.lib.view.custom.SGWebView;

public final class SGChromeClient extends WebChromeClient implements CacheService {
    private String tag;
    private SGWebView view;

    public SGChromeClient(SGWebView view) {
        this.tag = getClass().getSimpleName();
        this.view = view;
    }

    /**
     * The WebView reports progress from 0 to 100, and dividing by 100.0f gives 0.0 to 1.0; for
     * example, 45 becomes 0.45. The float divisor matters, because 45 / 100 in int arithmetic
     * would be 0.
     */
    public final void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (this.view != null) {
            this.view.dispatchProgress(newProgress / 100.0f);
        }
    }

    public final void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }

    /**
     * Returning true marks every console message as handled, so the WebView does not log it
     * itself.
     */
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return true;
    }

    public final void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
    }

    public final void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        super.onReceivedTouchIconUrl(view, url, precomposed);
    }

    public final void onRequestFocus(WebView view) {
        super.onRequestFocus(view);
    }

    /**
     * Pass-throughs, so the default prompt, alert, confirm and beforeunload handling applies.
     */
    public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

    public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return super.onJsConfirm(view, url, message, result);
    }

    public final boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        return super.onJsBeforeUnload(view, url, message, result);
    }
}
