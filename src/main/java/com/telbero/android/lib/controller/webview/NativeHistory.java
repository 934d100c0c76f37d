package com.telbero.android.lib.controller.webview;

import com.telbero.android.lib.controller.listener.PageLoadListener;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own back list of one web view. It records each page the view starts loading; a page
 * equal to the newest entry (a reload, or the page gone back to) is not recorded again.
 */
public final class NativeHistory implements PageLoadListener {

    private final List<String> entries = new ArrayList<String>();

    public NativeHistory(SGWebView webView) {
        webView.addPageLoadListener(this);
    }

    @Override
    public synchronized void onUrlChange(String url, boolean secure, boolean secureContent) {
        // null and about:blank are never recorded, so a blank page between loads does not add an
        // entry.
        if (url == null || url.equalsIgnoreCase("about:blank")) {
            return;
        }
        // Only the newest entry is compared. Loads A, B, B give [A, B], while A, B, A give three
        // entries.
        if (entries.isEmpty() || !entries.get(entries.size() - 1).equals(url)) {
            entries.add(url);
        }
    }

    @Override
    public void onPageFinished(String url) {
    }

    @Override
    public void onProgressChanged(float progress) {
    }

    /**
     * The view goes back: its newest entry is left.
     */
    public synchronized void onGoBack() {
        // Going back with no entries does nothing.
        if (!entries.isEmpty()) {
            entries.remove(entries.size() - 1);
        }
    }

    public synchronized int size() {
        return entries.size();
    }

    /**
     * There is a page to go back to when the current page has one before it.
     */
    public synchronized boolean canGoBack() {
        // A single entry is the current page, with nothing before it.
        return entries.size() > 1;
    }
}
