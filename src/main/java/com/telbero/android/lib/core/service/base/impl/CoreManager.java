package com.telbero.android.lib.core.service.base.impl;

import com.telbero.android.lib.controller.webview.PageLoader;
import com.telbero.android.lib.controller.webview.WebViewManager;

/**
 * The app's core services: its one registry of web views, and the loader of named pages.
 */
public final class CoreManager {

    /**
     * Created with the manager, so every caller shares this one registry.
     */
    public final WebViewManager webViewManager = new WebViewManager();

    public final PageLoader urlLoader = new PageLoader();
}
