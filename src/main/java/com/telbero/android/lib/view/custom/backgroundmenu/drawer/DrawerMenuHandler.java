/*
 * Maps string identifiers to drawer web views held by the activity's web view manager, and drives
 * a shared presenter with them. attach must run before any other call, since every method uses the
 * presenter it stores. loadView creates or reuses the view for an identifier, records its unique
 * id and makes it the presenter's base view; showView and hideView look that id up again and ask
 * the presenter to open or close that view. onStart and onStop lock and unlock gestures, and a
 * close request from a loaded web view dismisses the menu.
 */
package com.telbero.android.lib.view.custom.backgroundmenu.drawer;

import android.text.TextUtils;

import com.telbero.android.app.AppRegistry;
import com.telbero.android.lib.common.CacheService;
import com.telbero.android.lib.common.GestureType;
import com.telbero.android.lib.common.PresentationType;
import com.telbero.android.lib.helper.UrlHelper;
import com.telbero.android.lib.controller.listener.CloseViewListener;
import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.lib.view.custom.backgroundmenu.contract.BackgroundMenuHandler;
import com.telbero.android.lib.view.custom.backgroundmenu.contract.MenuPresenter;
import com.telbero.android.lib.view.custom.backgroundmenu.contract.MenuView;

import java.util.HashMap;
import java.util.Map;

public final class DrawerMenuHandler implements CacheService, CloseViewListener, BackgroundMenuHandler {

	private MenuPresenter presenter;

	/**
	 * Keeps ids rather than views, so each lookup goes back to the web view manager and may find
	 * nothing.
	 */
	private Map<String, Long> viewIds = new HashMap<String, Long>();

	/**
	 * Used when a null or empty identifier is passed; loadView uses the same literal.
	 */
	private String defaultIdentifier = "primary";

	@Override
	public final void attach(MenuView menuView, MenuPresenter presenter) {
		menuView.setPresenter(presenter);
		presenter.attach(menuView);

		this.presenter = presenter;
	}

	@Override
	public final void hideView(String identifier) {
		// If the identifier is unknown or its id no longer resolves to a drawer web view, webView
		// stays null and the presenter closes the drawer whatever it shows.
		identifier = TextUtils.isEmpty(identifier) ? this.defaultIdentifier : identifier;
		SGDrawerWebView webView = null;
		Long viewId = this.viewIds.get(identifier);

		if (viewId != null) {
			SGWebView view = AppRegistry.getCurrentActivity().coreManager.webViewManager.getWebView(viewId);
			if (view != null && view instanceof SGDrawerWebView) {
				webView = (SGDrawerWebView) view;
			}
		}

		this.presenter.closeIfShowing(webView);
	}

	@Override
	public final void loadView(String identifier, String source, String presentationTypeString, String gestureType) {
		// An empty identifier is stored under "primary", but a newly built view is still given the
		// raw identifier.
		String key = TextUtils.isEmpty(identifier) ? "primary" : identifier;
		SGDrawerWebView sgDrawerWebView;

		Long viewId = viewIds.get(key);
		// The first load for a key builds and configures a new view and registers this handler for
		// its close requests; later loads reuse the stored view and only change its source.
		if (viewId == null) {
			sgDrawerWebView = new SGDrawerWebView(AppRegistry.getCurrentActivity());
			sgDrawerWebView.setIdentifier(identifier);

			AppRegistry.getCurrentActivity().coreManager.webViewManager.configureWebView(sgDrawerWebView, "backgroundMenu", source);
			sgDrawerWebView.setCloseViewListener(this);
		}
		else {
			SGWebView webView = AppRegistry.getCurrentActivity().coreManager.webViewManager.getWebView(viewId);

			if (webView != null && webView instanceof SGDrawerWebView) {
				sgDrawerWebView = (SGDrawerWebView) webView;
				sgDrawerWebView.setSource(source);
			}
			else {
				// A stored id that no longer resolves to a drawer web view is an error here rather
				// than a reason to rebuild.
				throw new IllegalStateException("target view: " + identifier + " is not exist in SgWebViewHandlerGeneral or null");
			}
		}
		// Page background colour reports go to the presenter, which paints the foreground
		// container with them.
		sgDrawerWebView.setWebViewBackgroundColorListener(this.presenter);

		// Sources that UrlHelper selects go through the activity's url loader; all others load
		// directly into the web view.
		if (UrlHelper.shouldUseUrlLoader(source)) {
			AppRegistry.getCurrentActivity().coreManager.urlLoader.loadPage(sgDrawerWebView, source);
		}
		else {
			sgDrawerWebView.loadUrl(source);
		}

		// Edge swipes stay enabled only for the exact screenEdge name; null or any other value
		// locks them for this view.
		final boolean gestureLocked = !TextUtils.equals(gestureType, GestureType.screenEdge.name());

		final PresentationType presentationType = parsePresentationType(presentationTypeString);

		sgDrawerWebView.setGestureLocked(gestureLocked);
		sgDrawerWebView.setPresentationType(presentationType);

		// A repeated load for the same key puts back the same id, so the map never holds two views
		// for one key.
		this.viewIds.put(key, sgDrawerWebView.getUniqueId());

		// The presenter places this view at once if the menu is closed, otherwise when it next
		// closes.
		presenter.setBaseView(sgDrawerWebView);
	}

	@Override
	public final void showView(String identifier, String presentationTypeString) {
		// Nothing happens for an identifier with no loaded view, so loadView must come before
		// showView.
		PresentationType presentationType = parsePresentationType(presentationTypeString);

		identifier = TextUtils.isEmpty(identifier) ? this.defaultIdentifier : identifier;
		Long viewId = this.viewIds.get(identifier);

		if (viewId != null) {
			SGWebView view = AppRegistry.getCurrentActivity().coreManager.webViewManager.getWebView(viewId);

			if (view != null && view instanceof SGDrawerWebView) {
				SGDrawerWebView webView = (SGDrawerWebView) view;
				this.presenter.showWebView(webView, presentationType);
			}
		}
	}

	@Override
	public final boolean dismissIfOpen() {
		return presenter.dismissIfOpen();
	}

	@Override
	public final void applySettings(Map<String, Object> options) {
		// Only backgroundMenuWidth is read, and its value must be a Double; the fraction is
		// dropped, so 260.7 becomes 260 dp.
		for (final String key : options.keySet()) {
			if (key.equals("backgroundMenuWidth")) {
				final Double width = (Double) options.get("backgroundMenuWidth");
				presenter.setMenuWidth(width.intValue());
			}
		}
	}

	@Override
	public final void setGestureLocked(boolean gestureLocked) {
		this.presenter.setGestureLocked(gestureLocked);
	}

	/**
	 * Matching is exact and case-sensitive against the enum names; null, empty or unknown strings
	 * give foregroundLeft.
	 */
	private static PresentationType parsePresentationType(String presentationTypeString) {
		PresentationType presentationType = PresentationType.foregroundLeft;

		if (!TextUtils.isEmpty(presentationTypeString)) {
			if (presentationTypeString.equals(PresentationType.backgroundLeft.name())) {
				presentationType = PresentationType.backgroundLeft;
			}
			else if (presentationTypeString.equals(PresentationType.foregroundLeft.name())) {
				presentationType = PresentationType.foregroundLeft;
			}
			else if (presentationTypeString.equals(PresentationType.pushInFromLeft.name())) {
				presentationType = PresentationType.pushInFromLeft;
			}
			else if (presentationTypeString.equals(PresentationType.backgroundRight.name())) {
				presentationType = PresentationType.backgroundRight;
			}
			else if (presentationTypeString.equals(PresentationType.foregroundRight.name())) {
				presentationType = PresentationType.foregroundRight;
			}
			else if (presentationTypeString.equals(PresentationType.pushInFromRight.name())) {
				presentationType = PresentationType.pushInFromRight;
			}
		}
		return presentationType;
	}

	@Override
	public final void onStart() {
		// Gestures are locked on start; unlocking on stop lets the presenter restore the current
		// view's own lock setting.
		setGestureLocked(true);
	}

	@Override
	public final void onStop() {
		setGestureLocked(false);
	}

	@Override
	public final void onClose() {
		// A close request from a loaded web view only closes the drawer; the view stays
		// registered.
		dismissIfOpen();
	}

}
