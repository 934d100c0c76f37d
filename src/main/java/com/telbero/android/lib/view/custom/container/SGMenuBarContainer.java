package com.telbero.android.lib.view.custom.container;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telbero.android.lib.util.DeviceUtils;
import com.telbero.android.lib.controller.utils.AppUtils;
import com.telbero.android.lib.controller.view.MainViewController;
import com.telbero.android.lib.controller.view.ViewController;
import com.telbero.android.lib.controller.listener.HeightListener;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.SGWebView;

/**
 * The menu bar at the bottom of the screen: a web view with the menu page. While it is shown, the
 * view controller keeps the height the page reports free below the main content.
 */
public final class SGMenuBarContainer extends FrameLayout implements HeightListener {

    private final SGActivityAbstract activity;

    private SGWebView webView;

    private ViewController heightListener;

    private boolean showing;

    /** the height the menu page asked for, as SGWebView sizes itself */
    private int height;

    public SGMenuBarContainer(SGActivityAbstract activity, boolean showing) {
        super(activity);
        this.activity = activity;
        this.showing = showing;
    }

    /**
     * Loads the menu page.
     *
     * @param params holds the page as "src"
     */
    public void load(Bundle params) {
        String src = params.getString("src");
        if (webView == null) {
            // Created on the first load only; later loads reuse this web view with a new source.
            webView = activity.controllers.webViewManager.createWebView("menuBar", src);
            webView.setSgWebViewHeightListener(this);
            addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            // The new source is set before loadSource, so the view holds the source it is loading.
            webView.setSource(src);
        }
        MainViewController.loadSource(webView, src);
    }

    public void setMenuBarHeightListener(ViewController listener) {
        heightListener = listener;
    }

    @Override
    public void onHeightReceived(int rawHeight) {
        // Kept even while hidden, so that show can hand it on later.
        height = AppUtils.pxToDp(rawHeight, DeviceUtils.getDensity());
        // While hidden, the reserved space stays at 0.
        if (showing) {
            notifyHeight(height);
        }
    }

    /**
     * @param animation "none" or null shows the bar at once; any other value slides it in
     */
    public void show(String animation) {
        showing = true;
        // Cancel a running slide first, so it does not fight the new one.
        animate().cancel();
        setVisibility(VISIBLE);
        if (animation != null && !animation.equals("none")) {
            // Start a full screen height below, so the bar slides in from off screen.
            setTranslationY(getResources().getDisplayMetrics().heightPixels);
            animate().translationY(0f).setDuration(300);
        } else {
            setTranslationY(0f);
        }
        // Reported at once, not after the slide, so the content makes room while the bar moves in.
        notifyHeight(height);
    }

    /**
     * @param animation "none" or null hides the bar at once; any other value slides it out
     */
    public void hide(String animation) {
        showing = false;
        // The space is released before the slide-out starts, so the content grows under the
        // leaving bar.
        notifyHeight(0);
        if (animation != null && !animation.equals("none")) {
            animate().translationY(getResources().getDisplayMetrics().heightPixels).setDuration(300)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            // If show ran during the slide-out, the bar stays visible.
                            if (!showing) {
                                setVisibility(GONE);
                            }
                        }
                    });
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Releases the menu page; the container is not used afterwards.
     */
    public void destroy() {
        // Release the reserved space before the page goes away.
        notifyHeight(0);
        if (webView != null) {
            removeView(webView);
            // Removed from the container first, then released.
            webView.deallocate();
            webView = null;
        }
    }

    private void notifyHeight(int value) {
        if (heightListener != null) {
            heightListener.setMenuBarHeight(value);
        }
    }
}
