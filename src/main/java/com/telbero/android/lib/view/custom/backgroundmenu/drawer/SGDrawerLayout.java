/*
 * A DrawerLayout subclass that adds no behaviour; its three constructors pass their arguments
 * straight to DrawerLayout, so it can be built in code or inflated.
 */
package com.telbero.android.lib.view.custom.backgroundmenu.drawer;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;

public class SGDrawerLayout extends DrawerLayout {

	public SGDrawerLayout(Context context) {
		super(context);
	}

	public SGDrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SGDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
