// Stand-in for the crash-reporting SDK's Crashlytics kit (com.a.a.a_2): custom keys are written to the log.
package com.a.a;

import android.util.Log;

import io.a.a.a.p;

public class a_2 extends p {

    public a_2() {
    }

    /**
     * setString
     */
    public static void a(String key, String value) {
        Log.i("CrashlyticsCore", "setString " + key + "=" + value);
    }
}
