/*
 * Compares the running Android API level with a given level, counting equality as a match.
 */
package com.telbero.android.lib.util;

import android.os.Build;

public final class VersionUtils {

    private VersionUtils() {
    }

    public static boolean isApiLevelAtLeast(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }
}
