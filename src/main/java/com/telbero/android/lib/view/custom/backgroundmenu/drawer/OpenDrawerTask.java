package com.telbero.android.lib.view.custom.backgroundmenu.drawer;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

/**
 * Posted by SGDrawerView.postOpenDrawer. Opens the drawer, on the side of the
 * foreground container's gravity (anything other than RIGHT counts as left).
 */
final class OpenDrawerTask implements Runnable {

	private final SGDrawerView view;

	OpenDrawerTask(SGDrawerView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		// The gravity is read when the task runs, not when it is posted.
		DrawerLayout.LayoutParams layoutParams = (DrawerLayout.LayoutParams) this.view.foregroundContainer.getLayoutParams();
		// Only an exact RIGHT opens on the right; END, START or no gravity open on the left.
		this.view.drawerLayout.openDrawer(layoutParams.gravity == Gravity.RIGHT ? Gravity.RIGHT : Gravity.LEFT);
	}
}
