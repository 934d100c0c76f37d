package com.telbero.android.lib.controller.webview;

import com.telbero.android.app.AppRegistry;

/**
 * Passes the activity's lifecycle on to every web view of the app's one WebViewManager.
 */
public final class WebViewEventController {

    public void pause() {
        // AppRegistry.coreManager is read on every call, so it must be set before the first
        // lifecycle event.
        AppRegistry.coreManager.webViewManager.pauseWebViews();
    }

    public void resume() {
        AppRegistry.coreManager.webViewManager.resumeWebViews();
    }

    public void destroy() {
        AppRegistry.coreManager.webViewManager.destroyWebViews();
    }
}
