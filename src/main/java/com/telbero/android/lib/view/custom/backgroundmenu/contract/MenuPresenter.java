package com.telbero.android.lib.view.custom.backgroundmenu.contract;

import com.telbero.android.lib.common.PresentationType;
import com.telbero.android.lib.controller.listener.WebViewBackgroundColorListener;
import com.telbero.android.lib.view.custom.backgroundmenu.drawer.SGDrawerWebView;

/**
 * Decides which menu web view the MenuView shows and how; it takes the colour of the menu pages.
 */
public interface MenuPresenter extends WebViewBackgroundColorListener {

	void attach(MenuView menuView);

	void onMenuOpened();

	void onMenuClosed();

	void closeIfShowing(SGDrawerWebView webView);

	/**
	 * Returns whether an open menu was closed; the result decides whether a back press is
	 * consumed.
	 */
	boolean dismissIfOpen();

	void setMenuWidth(int width);

	void setGestureLocked(boolean gestureLocked);

	void setBaseView(SGDrawerWebView baseWebView);

	void showWebView(SGDrawerWebView webView, PresentationType presentationType);
}
