// Stand-in for the Facebook SDK's Validate: notNull.
package com.facebook.internal;

public final class Validate {

    private Validate() {
    }

    public static void notNull(Object argument, String name) {
        if (argument == null) {
            throw new NullPointerException("Argument '" + name + "' cannot be null");
        }
    }
}
