// Stand-in for the crash-reporting SDK's DefaultLogger: log level info, or the given one.
package io.fabric.sdk.android;

import android.util.Log;

public class DefaultLogger {

    final int logLevel;

    public DefaultLogger() {
        this(Log.INFO);
    }

    public DefaultLogger(int logLevel) {
        this.logLevel = logLevel;
    }

    void i(String tag, String message) {
        if (Log.INFO >= logLevel) {
            Log.i(tag, message);
        }
    }
}
