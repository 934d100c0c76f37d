package com.telbero.android.lib.controller.listener;

/**
 * Receives what a page reports about itself (see JavascriptCallHelper).
 */
public interface WebViewStateListener extends WebViewBackgroundColorListener {

    void onLibDefinedChanged(boolean isLibDefined);

    void onHeightChanged(int height);

    void onWidthChanged(int width);
}
