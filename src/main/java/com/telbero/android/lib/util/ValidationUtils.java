package com.telbero.android.lib.util;

public final class ValidationUtils {

    private ValidationUtils() {
    }

    /**
     * A value is valid when it holds more than blanks.
     */
    public static boolean isValid(String value) {
        // trim strips every char up to U+0020, so tabs and newlines alone also count as blank.
        return value != null && value.trim().length() > 0;
    }
}
