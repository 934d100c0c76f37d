// Stand-in for the crash-reporting SDK's default logger (io.a.a.a.e): log level 4 (info) or the given one (3 = debug).
package io.a.a.a;

import android.util.Log;

public class e {

    final int a;

    public e() {
        this(4);
    }

    public e(int logLevel) {
        this.a = logLevel;
    }

    void a(String tag, String message) {
        if (Log.INFO >= a) {
            Log.i(tag, message);
        }
    }
}
