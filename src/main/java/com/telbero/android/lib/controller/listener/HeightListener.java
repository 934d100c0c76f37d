package com.telbero.android.lib.controller.listener;

/**
 * Told the content height a page reported.
 */
public interface HeightListener {

    /**
     * @param height the content height the page reported, before any density conversion
     */
    void onHeightReceived(int height);
}
