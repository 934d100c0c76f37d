/*
 * Drives the background presentation, where the menu sits behind the content. While the drawer
 * slides, the drawer layout is raised and the content container is shifted sideways by the
 * drawer's visible width, away from the side that the foreground container's gravity names. Open
 * and close events go to the shared presenter and change which container is stacked on top.
 */
package com.telbero.android.lib.view.custom.backgroundmenu.drawer;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

final class BackgroundDrawerListener implements DrawerLayout.DrawerListener {

	final SGDrawerView view;

	BackgroundDrawerListener(SGDrawerView view) {
		this.view = view;
	}

	@Override
	public final void onDrawerSlide(View drawerView, float slideOffset) {
		this.view.drawerLayout.bringToFront();
		DrawerLayout.LayoutParams layoutParams = (DrawerLayout.LayoutParams) this.view.foregroundContainer.getLayoutParams();

		float margin;

		if (layoutParams.gravity == Gravity.RIGHT) {
			// Right-hand drawer: an offset of 0.5 on a 300 px drawer gives -150, so the content
			// moves left.
			margin = -slideOffset * drawerView.getWidth();
		}
		else {
			margin = slideOffset * drawerView.getWidth();
		}

		this.view.contentContainer.setTranslationX(margin);
	}

	@Override
	public final void onDrawerOpened(View drawerView) {
		// Once fully open, the background container is raised above the drawer layout; on close
		// the foreground container is raised again after the presenter has been told.
		this.view.backgroundContainer.bringToFront();
		this.view.presenter.onMenuOpened();
	}

	@Override
	public final void onDrawerClosed(View drawerView) {
		this.view.presenter.onMenuClosed();
		this.view.foregroundContainer.bringToFront();
	}

	@Override
	public final void onDrawerStateChanged(int newState) {
	}
}
