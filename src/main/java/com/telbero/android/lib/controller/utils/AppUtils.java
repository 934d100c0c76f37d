package com.telbero.android.lib.controller.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.telbero.android.lib.common.CacheService;
import com.telbero.android.lib.controller.logging.ErrorLogger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class holds general methods in regards of dimensions and the version of the app.
 */
public class AppUtils implements CacheService {
    private static final String TAG = AppUtils.class.getSimpleName();
    /**
     * A version string: major and minor number, optionally followed by further numbers ("6.1.2").
     */
    private static final Pattern VERSION_PATTERN = Pattern.compile("(\\d+)\\.(\\d+)(?:\\.\\d+)*");

    /**
     * No public constructor
     */
    private AppUtils() {
    }

    /**
     * Converts density pixels to pixels.
     *
     * @param dp density pixels needing scaling
     * @return dp translated to pixels
     */
    public static int dpToPx(float dp, Context ctx) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ctx.getResources().getDisplayMetrics());
    }

    /**
     * @param pixels         int The pixels being scaled
     * @param targetDensity, usually DisplayMetrics.densityDpi
     * @return int - scaled pixels based on original density of 160 and targetDensity
     */
    public static int scaleForDensity(int pixels, int targetDensity) {
        // A density of zero falls back to DENSITY_HIGH (240), which also avoids a divide by zero.
        if (targetDensity == 0) {
            targetDensity = DisplayMetrics.DENSITY_HIGH;
        }
        // For example, 10 px at 480 dpi gives round(10 * 480 / 160) = 30.
        return Math.round(pixels * (targetDensity / (float) DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Convenience method to perform various density calculations on a value based on density metrics of the device
     * the app is running on.
     *
     * @param pixels         The number of pixels that you want to convert to density pixels.
     * @param targetDensity, usually DisplayMetrics.densityDpi
     * @return int number of density independant pixels
     */
    public static int pxToDp(float pixels, float targetDensity) {
        if (targetDensity == 0) {
            targetDensity = DisplayMetrics.DENSITY_HIGH;
        }
        // For example, 30 px at 480 dpi gives round(30 * 160 / 480) = 10; a density of 0 uses 240
        // instead.
        return Math.round(pixels * DisplayMetrics.DENSITY_DEFAULT / targetDensity);
    }

    /**
     * This method takes a version string and returns split integers identifying the major and minor
     * version numbers.
     *
     * @param version a version string
     * @return an array of two integers, the major and minor version numbers
     */
    public static int[] parseVersionParts(String version) {
        // The whole string must match the pattern; groups 1 and 2 give the major and minor
        // numbers.
        Matcher m = VERSION_PATTERN.matcher(version);
        int[] versionParts;
        // if we got a malformed string, simple say we're on the lowest version
        if (!m.matches()) {
            ErrorLogger.logError(TAG,
                    "getVersionNumberParts()/detected malformed version string: ",
                    version);
            // Any string that does not match gives version 1.0.
            versionParts = new int[]{1, 0};
        } else {
            // Integer.parseInt throws if a matched group does not fit in an int.
            versionParts = new int[]{Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))};
        }
        return versionParts;
    }
}
