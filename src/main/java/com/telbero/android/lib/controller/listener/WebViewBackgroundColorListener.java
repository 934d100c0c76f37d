package com.telbero.android.lib.controller.listener;

/**
 * Told when the page's background colour changes.
 */
public interface WebViewBackgroundColorListener {

    /**
     * @param color the page's CSS background colour, e.g. "rgb(12, 34, 56)", possibly quoted
     */
    void onBackgroundColorChanged(String color);
}
