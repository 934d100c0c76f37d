/*
 * Tracks menu state between the handler and the drawer view: the web view now placed, a base view
 * to fall back to, one view waiting for the drawer to close, and whether the drawer is open. The
 * drawer listeners report open and close. Showing a different view while the drawer is open closes
 * it first, and onMenuClosed then places the waiting view and opens again. applyPresentation is
 * the one place that puts a view into the containers; it consumes a one-shot presentation override
 * and records the current view. attach must precede any call that reaches the view.
 */
package com.telbero.android.lib.view.custom.backgroundmenu.drawer;

import android.graphics.Color;

import com.telbero.android.app.AppRegistry;
import com.telbero.android.lib.common.CacheService;
import com.telbero.android.lib.common.PresentationType;
import com.telbero.android.lib.controller.webview.WebViewManager;
import com.telbero.android.lib.view.custom.backgroundmenu.contract.MenuPresenter;
import com.telbero.android.lib.view.custom.backgroundmenu.contract.MenuView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DrawerPresenter implements MenuPresenter, CacheService {

	private final WebViewManager webViewManager = AppRegistry.getCurrentActivity().coreManager.webViewManager;

	private MenuView menuView;

	/**
	 * Set only when another view is requested while the drawer is open; cleared after onMenuClosed
	 * places it.
	 */
	private SGDrawerWebView pendingView;

	private SGDrawerWebView currentView;

	private SGDrawerWebView baseView;

	private boolean menuOpen;

	/**
	 * Global lock from the handler; it starts locked, so per-view lock settings take effect only
	 * after an unlock.
	 */
	private boolean gestureLocked = true;

	/**
	 * One-shot override for the next applyPresentation; null means the view's own presentation
	 * type is used.
	 */
	private PresentationType pendingPresentation;

	@Override
	public final void attach(MenuView menuView) {
		this.menuView = menuView;
	}

	@Override
	public final void onMenuOpened() {
		this.menuOpen = true;
	}

	@Override
	public final void onMenuClosed() {
		this.menuOpen = false;

		if (this.pendingView != null) {
			// A view requested while the menu was open is swapped in only after closing, then the
			// drawer is opened again with it.
			applyPresentation(this.pendingView);

			this.menuView.postOpenDrawer();

			this.pendingView = null;
		}
		else {
			// With nothing waiting, the base view is put back, so a view opened through
			// showWebView stays placed only until the drawer closes.
			applyPresentation(this.baseView);
		}
	}

	@Override
	public final void closeIfShowing(SGDrawerWebView webView) {
		// A null view means close whatever is showing; otherwise the drawer closes only if that
		// view is the one placed.
		if (this.menuOpen && (webView == null || webView.equals(this.currentView))) {
			this.menuView.closeDrawer();
		}
	}

	@Override
	public final boolean dismissIfOpen() {
		// The result reflects the state before closing; menuOpen turns false only later, when the
		// listener reports the close.
		boolean wasOpen = this.menuOpen;
		if (wasOpen) {
			closeIfShowing(null);
		}
		return wasOpen;
	}

	@Override
	public final void setMenuWidth(int width) {
		this.menuView.setWidth(width);
	}

	@Override
	public final void setGestureLocked(boolean gestureLocked) {
		this.gestureLocked = gestureLocked;
		if (gestureLocked) {
			this.menuView.setGestureLocked(true);
		}
		else {
			// Unlocking restores the placed view's own setting; with no view placed yet, the
			// drawer keeps its current lock mode.
			if (this.currentView != null) {
				this.menuView.setGestureLocked(this.currentView.gestureLocked);
			}
		}
	}

	@Override
	public final void setBaseView(SGDrawerWebView baseWebView) {
		this.baseView = baseWebView;
		// While the menu is open, the new base view waits for onMenuClosed instead of replacing
		// what is showing.
		if (!this.menuOpen) {
			applyPresentation(baseWebView);
		}
	}

	@Override
	public final void showWebView(final SGDrawerWebView webView, final PresentationType presentationType) {
		if (this.menuOpen) {
			// While open, asking for the view already shown does nothing; a different view waits
			// until the close finishes.
			if (!webView.equals(this.currentView)) {
				this.pendingView = webView;
				this.pendingPresentation = presentationType;

				this.menuView.closeDrawer();
			}
		}
		else {
			if (webView.equals(this.currentView)) {
				// Closed and the same view: it is reopened as is when the type matches, otherwise
				// re-placed with the new type first.
				if (webView.getPresentationType().equals(presentationType)) {
					this.menuView.postOpenDrawer();
				}
				else {
					this.pendingPresentation = presentationType;
					applyPresentation(webView);

					this.menuView.postOpenDrawer();
				}
			}
			else {
				this.pendingPresentation = presentationType;
				applyPresentation(webView);

				this.menuView.postOpenDrawer();
			}
		}
	}

	private void applyPresentation(SGDrawerWebView view) {
		PresentationType presentationType;
		if (this.pendingPresentation != null) {
			presentationType = this.pendingPresentation;
			this.pendingPresentation = null;
		}
		else {
			presentationType = view.getPresentationType();
		}

		// Left or right sets the side of both containers, and the rest chooses which container and
		// listener the view gets; any type not matched falls back to foreground left.
		if (presentationType.equals(PresentationType.backgroundLeft)) {
			this.menuView.setLeftPosition();
			this.menuView.setBackgroundPresentationType(view);
		}
		else if (presentationType.equals(PresentationType.foregroundLeft)) {
			this.menuView.setLeftPosition();
			this.menuView.setForegroundPresentationType(view);
		}
		else if (presentationType.equals(PresentationType.pushInFromLeft)) {
			this.menuView.setLeftPosition();
			this.menuView.setPushingPresentationType(view);
		}
		else if (presentationType.equals(PresentationType.backgroundRight)) {
			this.menuView.setRightPosition();
			this.menuView.setBackgroundPresentationType(view);
		}
		else if (presentationType.equals(PresentationType.foregroundRight)) {
			this.menuView.setRightPosition();
			this.menuView.setForegroundPresentationType(view);
		}
		else if (presentationType.equals(PresentationType.pushInFromRight)) {
			this.menuView.setRightPosition();
			this.menuView.setPushingPresentationType(view);
		}
		else {
			this.menuView.setLeftPosition();
			this.menuView.setForegroundPresentationType(view);
		}

		// The view's own lock applies only while the handler has not locked gestures globally.
		if (!this.gestureLocked) {
			this.menuView.setGestureLocked(view.gestureLocked);
		}

		this.currentView = view;
	}

	@Override
	public final void onBackgroundColorChanged(final String color) {
		// Quotes are removed before matching, so "rgb(12, 34, 56)" with quotes gives Color.rgb(12,
		// 34, 56); hex, rgba or any other form gives white.
		String rgb = color.replace("\"", "");

		Pattern pattern = Pattern.compile("rgb *\\( *([0-9]+), *([0-9]+), *([0-9]+) *\\)");
		Matcher matcher = pattern.matcher(rgb);

		int colorValue;

		if (matcher.matches()) {
			colorValue = Color.rgb(Integer.valueOf(matcher.group(1)), Integer.valueOf(matcher.group(2)), Integer.valueOf(matcher.group(3)));
		}
		else {
			colorValue = Color.WHITE;
		}

		this.menuView.setContainerBackgroundColor(colorValue);
	}
}
