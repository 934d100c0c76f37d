/*
 * Used for the push presentation: as the drawer slides in, the content container is translated by
 * the same distance, so content and menu move together. Open and close go to the presenter, and
 * unlike the background listener no container is restacked.
 */
package com.telbero.android.lib.view.custom.backgroundmenu.drawer;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

final class PushDrawerListener implements DrawerLayout.DrawerListener {

	final SGDrawerView view;

	PushDrawerListener(SGDrawerView view) {
		this.view = view;
	}

	@Override
	public final void onDrawerSlide(View drawerView, float slideOffset) {
		DrawerLayout.LayoutParams layoutParams = (DrawerLayout.LayoutParams) this.view.foregroundContainer.getLayoutParams();

		float margin;
		// A left drawer 300 px wide at offset 0.25 moves the content 75 px right; a right drawer
		// gives -75.
		if (layoutParams.gravity == Gravity.RIGHT) {
			margin = -slideOffset * drawerView.getWidth();
		}
		else {
			margin = slideOffset * drawerView.getWidth();
		}

		this.view.contentContainer.setTranslationX(margin);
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
