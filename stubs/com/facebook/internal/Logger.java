// Stand-in for the Facebook SDK's Logger: writes the message for its logging behaviour.
package com.facebook.internal;

import android.util.Log;

import com.facebook.LoggingBehavior;

public final class Logger {

    private Logger() {
    }

    public static void log(LoggingBehavior behavior, String tag, String message) {
        Log.w(tag, behavior + ": " + message);
    }
}
