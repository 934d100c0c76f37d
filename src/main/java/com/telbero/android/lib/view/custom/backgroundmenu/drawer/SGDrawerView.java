/*
 * Hosts the drawer. After inflation, this view wraps its own children in a content container
 * inside a drawer layout, with a foreground container as the drawer child and a background
 * container placed behind. The presenter's presentation calls move a web view into one of the two
 * containers, set the matching slide listener and choose the side both containers use; those
 * listeners read the public containers and the package-visible presenter back. Opening is posted
 * to the view's handler, while closing runs at once.
 */
package com.telbero.android.lib.view.custom.backgroundmenu.drawer;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.telbero.android.lib.R;
import com.telbero.android.lib.controller.utils.AppUtils;
import com.telbero.android.lib.view.custom.backgroundmenu.contract.MenuPresenter;
import com.telbero.android.lib.view.custom.backgroundmenu.contract.MenuView;

public class SGDrawerView extends FrameLayout implements MenuView {

	/**
	 * Holds the app content; the background and push listeners translate it sideways.
	 */
	public ViewGroup contentContainer;

	/**
	 * Sibling behind the drawer layout; the background presentation puts the web view here.
	 */
	public ViewGroup backgroundContainer;

	/**
	 * Drawer child of the drawer layout; its gravity decides which side opens and is read by
	 * closeDrawer and the slide listeners.
	 */
	public ViewGroup foregroundContainer;

	public SGDrawerLayout drawerLayout;

	/**
	 * Set through setPresenter; the listeners call it, so it must be set before the drawer first
	 * opens or closes.
	 */
	MenuPresenter presenter;

	private Handler handler = new Handler();

	/** The menu width in dp until the pages set one. */
	private static final int DEFAULT_WIDTH = 240;

	public SGDrawerView(Context context) {
		super(context);
	}

	public SGDrawerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SGDrawerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The children given in the layout are the app's content. They move into the content
	 * container, the first child of the drawer layout; the foreground container is the drawer
	 * child, and the background container lies behind the drawer layout in this view.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		this.contentContainer = new FrameLayout(getContext());
		// Always taking index 0 keeps the loop correct while children are removed.
		while (getChildCount() > 0) {
			android.view.View child = getChildAt(0);
			removeViewAt(0);
			this.contentContainer.addView(child);
		}

		// Both containers get this pixel width until setWidth changes it.
		int width = AppUtils.dpToPx(DEFAULT_WIDTH, getContext());
		this.backgroundContainer = new FrameLayout(getContext());
		// Added before the drawer layout, so the drawer layout is drawn over it until a container
		// is raised.
		addView(this.backgroundContainer, new FrameLayout.LayoutParams(width, LayoutParams.MATCH_PARENT, Gravity.LEFT));

		this.drawerLayout = new SGDrawerLayout(getContext());
		this.foregroundContainer = new FrameLayout(getContext());
		// Content goes in as the first child and the foreground container, with a gravity, becomes
		// the drawer, as DrawerLayout requires.
		this.drawerLayout.addView(this.contentContainer, new DrawerLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		this.drawerLayout.addView(this.foregroundContainer, new DrawerLayout.LayoutParams(width, LayoutParams.MATCH_PARENT, Gravity.LEFT));
		addView(this.drawerLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setPresenter(MenuPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public final void postOpenDrawer() {
		// Posted instead of opening directly, so the drawer opens after the layout changes made in
		// the current pass.
		handler.post(new OpenDrawerTask(this));
	}

	@Override
	public final void closeDrawer() {
		// Only the side that the foreground container currently uses is closed, and only if it is
		// open; any gravity other than RIGHT counts as left.
		final DrawerLayout.LayoutParams layoutParams = (DrawerLayout.LayoutParams) foregroundContainer.getLayoutParams();

		if (layoutParams.gravity == Gravity.RIGHT) {
			if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
				drawerLayout.closeDrawer(Gravity.RIGHT);
			}
		}
		else {
			if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
				drawerLayout.closeDrawer(Gravity.LEFT);
			}
		}
	}

	@Override
	public void setGestureLocked(boolean gestureLocked) {
		// Locked closed stops users from swiping the drawer open, though the drawer's own open
		// calls still work.
		if (gestureLocked) {
			this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}
		else {
			this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		}
	}

	@Override
	public void setForegroundPresentationType(WebView webView) {
		// Shadows are set for both edges, so either side shows one.
		this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
		this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.END);

		// Clearing both containers first removes the web view from whichever of them held it,
		// since a view may have only one parent.
		this.backgroundContainer.removeAllViews();
		this.foregroundContainer.removeAllViews();
		this.foregroundContainer.addView(webView);
		this.foregroundContainer.bringToFront();
		this.drawerLayout.setDrawerListener(new ForegroundDrawerListener(this));
	}

	@Override
	public void setBackgroundPresentationType(WebView webView) {
		// A transparent scrim keeps the content from being dimmed as it slides aside; the drawer
		// child stays empty, so the slide only reveals the background container.
		this.drawerLayout.setScrimColor(Color.TRANSPARENT);
		this.foregroundContainer.removeAllViews();

		this.backgroundContainer.removeAllViews();
		this.backgroundContainer.addView(webView);
		this.drawerLayout.setDrawerListener(new BackgroundDrawerListener(this));
	}

	@Override
	public void setPushingPresentationType(WebView webView) {
		// Push also uses a transparent scrim, but the web view goes in the sliding drawer child
		// itself.
		this.drawerLayout.setScrimColor(Color.TRANSPARENT);
		this.backgroundContainer.removeAllViews();

		this.foregroundContainer.removeAllViews();
		this.foregroundContainer.addView(webView);
		this.foregroundContainer.bringToFront();
		this.drawerLayout.setDrawerListener(new PushDrawerListener(this));
	}

	@Override
	public void setContainerBackgroundColor(int color) {
		// Only the foreground container is painted; the background container keeps its own colour.
		this.foregroundContainer.setBackgroundColor(color);
	}

	@Override
	public void setLeftPosition() {
		DrawerLayout.LayoutParams layoutParams = (DrawerLayout.LayoutParams) foregroundContainer.getLayoutParams();
		// Both containers get the same side, so the drawer and the background sibling line up.
		layoutParams.gravity = Gravity.LEFT;
		this.foregroundContainer.setLayoutParams(layoutParams);

		FrameLayout.LayoutParams backgroundLayoutParams = (FrameLayout.LayoutParams) this.backgroundContainer.getLayoutParams();
		backgroundLayoutParams.gravity = Gravity.LEFT;
		this.backgroundContainer.setLayoutParams(backgroundLayoutParams);
	}

	@Override
	public void setRightPosition() {
		DrawerLayout.LayoutParams layoutParams = (DrawerLayout.LayoutParams) foregroundContainer.getLayoutParams();
		layoutParams.gravity = Gravity.RIGHT;
		this.foregroundContainer.setLayoutParams(layoutParams);

		FrameLayout.LayoutParams backgroundLayoutParams = (FrameLayout.LayoutParams) this.backgroundContainer.getLayoutParams();
		backgroundLayoutParams.gravity = Gravity.RIGHT;
		this.backgroundContainer.setLayoutParams(backgroundLayoutParams);
	}

	@Override
	public void setWidth(int width) {
		DrawerLayout.LayoutParams layoutParams = (DrawerLayout.LayoutParams) foregroundContainer.getLayoutParams();
		// The width is given in dp; the converted pixel width is copied to the background
		// container so both stay equal.
		layoutParams.width = AppUtils.dpToPx(width, this.getContext());
		this.foregroundContainer.setLayoutParams(layoutParams);

		FrameLayout.LayoutParams backgroundLayoutParams = (FrameLayout.LayoutParams) this.backgroundContainer.getLayoutParams();
		backgroundLayoutParams.width = layoutParams.width;
		this.backgroundContainer.setLayoutParams(backgroundLayoutParams);
	}
}
