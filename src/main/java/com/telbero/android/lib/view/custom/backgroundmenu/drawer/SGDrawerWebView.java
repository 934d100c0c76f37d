/*
 * A web view carrying two per-view menu settings that the handler fills after loading: its
 * presentation type and whether edge gestures are locked. The presenter reads both when it places
 * the view; gestureLocked is package-visible and read directly.
 */
package com.telbero.android.lib.view.custom.backgroundmenu.drawer;

import android.content.Context;
import android.util.AttributeSet;

import com.telbero.android.lib.common.PresentationType;
import com.telbero.android.lib.view.custom.SGWebView;

public class SGDrawerWebView extends SGWebView {

	/**
	 * Null until setPresentationType is called.
	 */
	private PresentationType presentationType;

	boolean gestureLocked;

	public SGDrawerWebView(Context context) {
		super(context);
	}

	public SGDrawerWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SGDrawerWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setGestureLocked(boolean gestureLocked) {
		this.gestureLocked = gestureLocked;
	}

	public PresentationType getPresentationType() {
		return this.presentationType;
	}

	public void setPresentationType(PresentationType presentationType) {
		this.presentationType = presentationType;
	}
}
