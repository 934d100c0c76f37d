// Stand-in for the Facebook SDK's FacebookSdk: initialisation state only.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {

    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized boolean isInitialized() {
        return applicationContext != null;
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Only the context is kept here; the real SDK also loads its settings.
        Log.i("FacebookSdk", "sdkInitialize " + applicationContext.getPackageName());
    }
}
