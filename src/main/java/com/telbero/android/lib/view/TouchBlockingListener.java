package com.telbero.android.lib.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes every touch of the view it is set on, so its page takes no touch input
 * (setTouchInputEnabled false).
 */
public final class TouchBlockingListener implements View.OnTouchListener {

    private final SGActivityAbstract activity;

    public TouchBlockingListener(SGActivityAbstract activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning true marks the touch as handled, so the view never sees it and nothing scrolls
        // or clicks.
        return true;
    }
}
