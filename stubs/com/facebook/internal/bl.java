// Stand-in for the Facebook SDK's Logger (com.facebook.internal.bl): writes the message for its logging behaviour.
package com.facebook.internal;

import android.util.Log;

import com.facebook.ax;

public final class bl {

    private bl() {
    }

    public static void a(ax behavior, String tag, String message) {
        Log.w(tag, behavior + ": " + message);
    }
}
