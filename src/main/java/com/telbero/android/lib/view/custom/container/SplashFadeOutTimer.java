package com.telbero.android.lib.view.custom.container;

import android.animation.Animator;
import android.os.CountDownTimer;

/**
 * Waits the given time, then fades the splash screen out; the listener learns when the fade is
 * over.
 */
public final class SplashFadeOutTimer extends CountDownTimer {

    /** how long the splash screen takes to fade out */
    static final long FADE_DURATION = 500;

    private final SGSplashScreenContainer container;

    private final Animator.AnimatorListener listener;

    public SplashFadeOutTimer(SGSplashScreenContainer container, long millisInFuture, long countDownInterval,
                              Animator.AnimatorListener listener) {
        super(millisInFuture, countDownInterval);
        this.container = container;
        this.listener = listener;
    }

    /**
     * There is no work per tick, so the countdown interval has no effect here.
     */
    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // The fade starts only when the countdown ends. The view animator calls the listener, so
        // its onAnimationEnd marks the end of the fade.
        container.animate().alpha(0f).setDuration(FADE_DURATION).setListener(listener);
    }
}
