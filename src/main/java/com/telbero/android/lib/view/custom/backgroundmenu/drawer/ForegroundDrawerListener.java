/*
 * Used for the foreground presentation, where the menu slides over still content. Nothing moves
 * during a slide; only open and close events go to the shared presenter so it tracks the drawer
 * state.
 */
package com.telbero.android.lib.view.custom.backgroundmenu.drawer;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

final class ForegroundDrawerListener implements DrawerLayout.DrawerListener {

	final SGDrawerView view;

	ForegroundDrawerListener(SGDrawerView view) {
		this.view = view;
	}

	@Override
	public final void onDrawerSlide(View drawerView, float slideOffset) {
	}

	@Override
	public final void onDrawerOpened(View drawerView) {
		this.view.presenter.onMenuOpened();
	}

	@Override
	public final void onDrawerClosed(View drawerView) {
		this.view.presenter.onMenuClosed();
	}

	@Override
	public final void onDrawerStateChanged(int newState) {
	}
}
