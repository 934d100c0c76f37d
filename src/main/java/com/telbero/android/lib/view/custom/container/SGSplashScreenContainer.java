package com.telbero.android.lib.view.custom.container;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telbero.android.lib.controller.view.MainViewController;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.SGWebView;

/**
 * The splash screen above the whole app. It covers the app from the start and shows the splash
 * page once one is set; hiding fades it out (SplashFadeOutTimer), showing brings it back.
 */
public class SGSplashScreenContainer extends FrameLayout implements Animator.AnimatorListener {

    public SGWebView webView;

    /** whether the splash screen should be on the screen; a fade-out ends only while it is false */
    public boolean showing = true;

    public final Activity activity;

    public SGSplashScreenContainer(Context context) {
        this(context, null);
    }

    public SGSplashScreenContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) context;
        // Created here with no source; setSplashScreen gives it one.
        webView = ((SGActivityAbstract) activity).controllers.webViewManager.createWebView("splashScreen", null);
        addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Loads the splash page into the splash web view.
     */
    public void setSplashScreen(SGWebView caller, String src) {
        webView.setSource(src);
        MainViewController.loadSource(webView, src);
    }

    /**
     * Puts the splash screen back above everything, stopping a running fade.
     */
    public void show() {
        // The listener is removed before cancel because cancelling reports onAnimationEnd, which
        // would hide the screen while showing is false.
        animate().setListener(null).cancel();
        // A cancelled fade can leave the view partly transparent.
        setAlpha(1f);
        setVisibility(VISIBLE);
        // Puts the screen above views that were added after it.
        bringToFront();
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // A fade that ends while showing is true leaves the screen up.
        if (!showing) {
            setVisibility(GONE);
            // The alpha is reset while the view is gone, so it is opaque when it next becomes
            // visible.
            setAlpha(1f);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
