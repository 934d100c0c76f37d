// Stand-in for the Facebook SDK's Utility (com.facebook.internal.cc): isNullOrEmpty.
package com.facebook.internal;

public final class cc {

    private cc() {
    }

    public static boolean a(String value) {
        return value == null || value.length() == 0;
    }
}
