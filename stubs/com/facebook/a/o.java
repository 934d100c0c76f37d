// Stand-in for the Facebook SDK's AppEventsLogger (com.facebook.a.o): logs the events and the push token it is given.
package com.facebook.a;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class o {

    /** tag */
    public static String a = "AppEvents";

    private final Context context;

    private o(Context context) {
        this.context = context;
    }

    /**
     * newLogger
     */
    public static o a(Context context) {
        return new o(context);
    }

    /**
     * setPushNotificationsRegistrationId
     */
    public static synchronized void a(String registrationId) {
        Log.i(a, "setPushNotificationsRegistrationId " + registrationId);
    }

    /**
     * logEvent
     */
    public void a(String eventName, Bundle parameters) {
        Log.i(a, "logEvent " + eventName + " " + (parameters != null ? parameters.toString() : "{}")
                + " package=" + context.getPackageName());
    }
}
