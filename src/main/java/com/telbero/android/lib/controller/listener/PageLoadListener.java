package com.telbero.android.lib.controller.listener;

/**
 * Follows the loading of the pages of a web view.
 */
public interface PageLoadListener {

    /**
     * A page starts loading; the flags tell whether the url is secure (https).
     */
    void onUrlChange(String url, boolean secure, boolean secureContent);

    /**
     * A page has finished loading.
     */
    void onPageFinished(String url);

    /**
     * The loading progress, from 0 to 1.
     */
    void onProgressChanged(float progress);
}
