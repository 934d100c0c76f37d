package com.telbero.android.lib.controller.view;

import com.telbero.android.lib.view.custom.SGWebView;

import org.json.JSONObject;

/**
 * The tab navigation of the main content. Each tab holds a stack of pages, of which the top one of
 * the current tab is shown; each tab may have its own navigation bar. A null target tab stands for
 * the tab of the calling web view, or the current tab.
 */
public interface ViewController {

    /**
     * Puts the root page of a tab into the main content; the first tab added becomes the current one.
     */
    void addTab(String targetTab, SGWebView rootView);

    /**
     * Goes back in the page history of the current tab's top page, or else pops that page.
     *
     * @return false when there was nothing to go back to
     */
    boolean navigateBack();

    /**
     * Frees memory held by hidden pages; the lower the level, the more is freed.
     */
    void trimMemory(int level);

    /**
     * Opens a page on top of a tab and shows that tab (openPage).
     */
    void openPage(SGWebView webView, String src, String targetTab, String title, String previewSrc,
                  JSONObject previewParams, JSONObject navigationBarParams, boolean emulateBrowser,
                  boolean animated);

    /**
     * Shows a tab with its top page (showTab).
     *
     * @param transition  how the page enters: leftToRight, pushBottom, pushTop, topToBottom, or any
     *                    other name for a fade; null for none
     * @param speedFactor divides the transition time, as text; null for the normal speed
     * @param regular     whether the pages are told that they become visible or hidden
     */
    void showTab(String targetTab, String transition, String speedFactor, boolean regular);

    /**
     * Pops a tab to its root page and reloads the root (flushTab).
     */
    void flushTab(SGWebView webView, String targetTab);

    /**
     * Pops a tab to its root page (popTabToRoot).
     */
    void popTabToRoot(SGWebView webView, String targetTab);

    /**
     * Pops the top page of a tab (popTab).
     */
    void popTab(SGWebView webView, String targetTab);

    /**
     * Drops the pages below the top page of a tab, which becomes the tab's root (cleanTab).
     */
    void cleanTab(SGWebView webView, String targetTab);

    /**
     * Shows the navigation bar of a tab (showNavigationBar).
     */
    void showNavigationBar(SGWebView webView, String targetTab, String animation);

    /**
     * Hides the navigation bar of a tab (hideNavigationBar).
     */
    void hideNavigationBar(SGWebView webView, String targetTab, String animation);

    /**
     * Loads the navigation bar page of a tab (setNavigationBar).
     */
    void setNavigationBar(SGWebView webView, String src, String targetTab);

    /**
     * The menu bar takes this height (px) at the bottom of the screen; 0 while it is hidden.
     */
    void setMenuBarHeight(int height);
}
