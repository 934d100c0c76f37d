package com.telbero.android.lib.config;

import android.os.Build;

/**
 * Facts about the device the app runs on.
 */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    /** Tablet layouts need the tablet-sized system UI introduced with Honeycomb. */
    public static boolean isTabletModeSupported() {
        // HONEYCOMB is API level 11; the result is false only below it.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static String getDeviceDescription() {
        // Manufacturer and model, separated by one space.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getSystemDescription() {
        // E.g. "Android 8.1.0 (API 27)".
        return "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }
}
