package com.telbero.android.lib.view.custom;

import android.view.ViewTreeObserver;

/**
 * Asks the page for its size again when the width of its web view changed, since the content
 * height follows the width. Height changes are left alone: the view takes its height from the
 * page.
 */
final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final SGWebView webView;

    /**
     * -1 matches no real width, so the first layout with a helper flushes.
     */
    private int lastWidth = -1;

    LayoutListener(SGWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onGlobalLayout() {
        int width = webView.getWidth();
        // lastWidth changes only on a flush, so a width change seen before the helper exists is
        // flushed later.
        if (width != lastWidth && webView.getJavascriptCallHelper() != null) {
            lastWidth = width;
            webView.getJavascriptCallHelper().flush();
        }
    }
}
