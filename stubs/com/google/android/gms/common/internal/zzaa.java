// Stand-in for Google Play services' Preconditions (com.google.android.gms.common.internal.zzaa): checkNotNull and checkArgument.
package com.google.android.gms.common.internal;

public final class zzaa {

    private zzaa() {
    }

    public static <T> T a(T reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }

    public static void b(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }
}
