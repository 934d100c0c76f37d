// Stand-in for the crash-reporting SDK's Crashlytics kit: custom keys are written to the log.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public Crashlytics() {
    }

    public static void setString(String key, String value) {
        Log.i("CrashlyticsCore", "setString " + key + "=" + value);
    }
}
