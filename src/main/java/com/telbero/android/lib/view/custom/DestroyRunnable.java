package com.telbero.android.lib.view.custom;

import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * First stage of a web view's teardown, on the UI thread: stops loading, takes the view off the
 * screen and cuts it from the page bridge and clients. DestroyTimer destroys it later.
 */
final class DestroyRunnable implements Runnable {

    private final SGWebView webView;

    DestroyRunnable(SGWebView webView) {
        this.webView = webView;
    }

    @Override
    public void run() {
        // Stopped first, so the page stops loading before the view leaves the screen.
        webView.stopLoading();
        ViewParent parent = webView.getParent();
        // A view with no ViewGroup parent is left as it is.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(webView);
        }
        // The page can no longer call into the app once this interface is gone.
        webView.removeJavascriptInterface("SGJavascriptBridge");
        webView.setWebChromeClient(null);
    }
}
