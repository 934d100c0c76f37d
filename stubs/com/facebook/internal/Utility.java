// Stand-in for the Facebook SDK's Utility: isNullOrEmpty.
package com.facebook.internal;

public final class Utility {

    private Utility() {
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
