/*
 * Contract for a per-page store of web views that wait for a page's HTML, plus delivery of cached
 * or fetched HTML and of event responses to those views.
 */
package com.telbero.android.lib.controller.pagecache;

import com.telbero.android.lib.view.custom.SGWebView;

public interface WebViewCache {
	void addView(String pageIdentifier, SGWebView sgWebView);
	void showCachedPage(SGWebView sgWebView, String pageIdentifier, String baseUrl, String html);
	void notifyViews(String pageIdentifier, String baseUrl, String html);
	void dispatchEventResponse(String cbName, int code, String data, String messages);
}
