package com.telbero.android.lib.view.custom.backgroundmenu;

import com.telbero.android.app.AppRegistry;
import com.telbero.android.lib.R;
import com.telbero.android.lib.controller.scanner.ScannerCallback;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.backgroundmenu.contract.BackgroundMenuHandler;
import com.telbero.android.lib.view.custom.backgroundmenu.drawer.DrawerMenuHandler;
import com.telbero.android.lib.view.custom.backgroundmenu.drawer.DrawerPresenter;
import com.telbero.android.lib.view.custom.backgroundmenu.drawer.SGDrawerView;

import java.util.Map;

/**
 * The background menu commands of the pages, passed to the drawer. On first use the drawer is set
 * up: a DrawerMenuHandler with a DrawerPresenter, attached to the activity's SGDrawerView. While
 * the scanner runs, the menu gestures are locked.
 */
public final class BackgroundMenuController implements ScannerCallback {

	private BackgroundMenuHandler handler;

	public void setMenu(String targetMenu, String src, String defaultPresentationType, String gestureRecognizer) {
		getHandler().loadView(targetMenu, src, defaultPresentationType, gestureRecognizer);
	}

	public void showMenu(String targetMenu, String presentationType) {
		getHandler().showView(targetMenu, presentationType);
	}

	/**
	 * Closes the menu when the target menu is the one showing.
	 */
	public void hideMenu(String targetMenu) {
		getHandler().hideView(targetMenu);
	}

	public void setViewProperties(Map<String, Object> properties) {
		getHandler().applySettings(properties);
	}

	/**
	 * Closes an open menu; returns whether one was open, so that a back press is consumed.
	 */
	public boolean dismissIfOpen() {
		// This does not create the drawer: if no menu was ever used, nothing can be open.
		return this.handler != null && this.handler.dismissIfOpen();
	}

	/**
	 * Runs when the scanner starts; the handler locks the menu gestures.
	 */
	@Override
	public void onStart() {
		// Before the first menu use there is no drawer, and these calls do not create one.
		if (this.handler != null) {
			this.handler.onStart();
		}
	}

	@Override
	public void onStop() {
		if (this.handler != null) {
			this.handler.onStop();
		}
	}

	/**
	 * Builds the drawer on first use; every later call returns the same handler.
	 */
	private BackgroundMenuHandler getHandler() {
		if (this.handler == null) {
			// Bound to the activity that is current at first use; the handler is never rebuilt
			// after that.
			SGActivityAbstract activity = AppRegistry.getCurrentActivity();
			DrawerMenuHandler menuHandler = new DrawerMenuHandler();
			// The activity layout must contain R.id.sgDrawerView, otherwise attach receives null.
			menuHandler.attach((SGDrawerView) activity.findViewById(R.id.sgDrawerView), new DrawerPresenter());
			this.handler = menuHandler;
		}
		return this.handler;
	}
}
