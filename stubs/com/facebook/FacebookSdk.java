// Stand-in for the Facebook SDK's FacebookSdk: initialisation state only.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {

    private static Context applicationContext;

    private FacebookSdk() {
    }

    /**
     * isInitialized
     */
    public static synchronized boolean a() {
        return applicationContext != null;
    }

    /**
     * sdkInitialize
     */
    public static synchronized void a(Context context) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Log.i("FacebookSdk", "sdkInitialize " + applicationContext.getPackageName());
    }
}
