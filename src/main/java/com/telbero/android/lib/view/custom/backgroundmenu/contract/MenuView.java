package com.telbero.android.lib.view.custom.backgroundmenu.contract;

import android.webkit.WebView;

/**
 * The view side of the background menu: a drawer holding one menu web view.
 */
public interface MenuView {

	void setPresenter(MenuPresenter presenter);

	/**
	 * Opens the drawer after the current layout pass.
	 */
	void postOpenDrawer();

	void closeDrawer();

	void setGestureLocked(boolean gestureLocked);

	void setForegroundPresentationType(WebView webView);

	void setBackgroundPresentationType(WebView webView);

	void setPushingPresentationType(WebView webView);

	/**
	 * An ARGB colour int, as Android views take it.
	 */
	void setContainerBackgroundColor(int color);

	void setLeftPosition();

	void setRightPosition();

	/**
	 * @param width in dp
	 */
	void setWidth(int width);
}
