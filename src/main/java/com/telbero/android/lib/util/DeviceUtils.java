package com.telbero.android.lib.util;

import android.content.res.Resources;
import android.os.Build;

/**
 * Facts about the device the app runs on; they need no app state.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * The screen density in dpi, e.g. 160 on a medium density screen.
     */
    public static int getDensity() {
        // Resources.getSystem() gives the device's metrics, not those of an activity's
        // configuration.
        return Resources.getSystem().getDisplayMetrics().densityDpi;
    }

    /**
     * Over-scroll modes came with API 9.
     */
    public static boolean supportsOverScroll() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }
}
