/*
 * Waits DESTROY_TIMEOUT milliseconds, then marks the given SGWebView as deallocated and destroys
 * it; ticks do nothing.
 */
package com.telbero.android.lib.view.custom;

import android.os.CountDownTimer;

final class DestroyTimer extends CountDownTimer {

	static final long DESTROY_TIMEOUT = 3000; // Wait max. 3 seconds

	/**
	 * One millisecond longer than the timeout, so the tick interval spans the whole countdown.
	 */
	static final long DESTROY_INTERVAL = DESTROY_TIMEOUT + 1;

	private final SGWebView webView;

    DestroyTimer(final SGWebView aWebView, final long aMillisInFuture, final long aCountDownInterval) {
        super(DESTROY_TIMEOUT, DESTROY_INTERVAL);
        this.webView = aWebView;
    }

    @Override
    public final void onTick(final long millisUntilFinished) { }

    @Override
    public final void onFinish() {
        webView.deallocated = true;
        webView.destroy();
    }
}
