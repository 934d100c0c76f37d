package com.telbero.android.lib.controller.listener;

/**
 * Told to apply the web view's content margins again.
 */
public interface MarginListener {

    /**
     * Applies the content margins of the web view again, e.g. after its page changed.
     */
    void setWebViewMargins();
}
