/*
 * Defines the calls a drawer-style menu controller answers, on top of scanner callbacks; attach
 * must come first to link a view and presenter, then web views are loaded, shown, hidden and
 * dismissed by string identifier.
 */
package com.telbero.android.lib.view.custom.backgroundmenu.contract;

import com.telbero.android.lib.controller.scanner.ScannerCallback;

import java.util.Map;

public interface BackgroundMenuHandler extends ScannerCallback {

	void attach(MenuView menuView, MenuPresenter presenter);

	void hideView(String identifier);

	void showView(String identifier, String presentationTypeString);

	void loadView(String identifier, String source, String presentationTypeString, String gestureType);

	void applySettings(Map<String, Object> options);

	void setGestureLocked(boolean gestureLocked);

	boolean dismissIfOpen();
}
