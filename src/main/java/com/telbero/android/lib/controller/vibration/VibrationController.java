/*
 * Holds the system vibrator service, looked up once from the application context at construction,
 * for callers to use through the public field.
 */
package com.telbero.android.lib.controller.vibration;

import android.os.Vibrator;

import com.telbero.android.app.SGAbstractApplication;

public final class VibrationController {
    public String tag;
    public Vibrator vibrator;

    public VibrationController() {
        this.tag = getClass().getSimpleName();
        this.vibrator = (Vibrator) SGAbstractApplication.getContext().getSystemService("vibrator");
    }
}
