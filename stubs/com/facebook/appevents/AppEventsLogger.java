// Stand-in for the Facebook SDK's AppEventsLogger: logs the events and the push token it is given.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class AppEventsLogger {

    public static String TAG = "AppEvents";

    private final Context context;

    private AppEventsLogger(Context context) {
        this.context = context;
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context);
    }

    public static synchronized void setPushNotificationsRegistrationId(String registrationId) {
        Log.i(TAG, "setPushNotificationsRegistrationId " + registrationId);
    }

    /**
     * Only writes to the Android log; the real logger sends events to Facebook.
     */
    public void logEvent(String eventName, Bundle parameters) {
        Log.i(TAG, "logEvent " + eventName + " " + (parameters != null ? parameters.toString() : "{}")
                + " package=" + context.getPackageName());
    }
}
