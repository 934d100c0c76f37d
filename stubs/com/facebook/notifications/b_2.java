// Stand-in for the Facebook SDK's NotificationsManager (com.facebook.notifications.b_2): recognises Facebook pushes and logs their presentation.
package com.facebook.notifications;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public final class b_2 {

    private b_2() {
    }

    /**
     * canPresentCard
     */
    public static boolean a(Bundle bundle) {
        return bundle.containsKey("fb_push_payload");
    }

    /**
     * presentCardFromNotification
     */
    public static boolean a(Activity activity, Bundle bundle) {
        boolean presentable = a(bundle);
        Log.i("NotificationsManager", "presentCard " + bundle.getString("fb_push_card") + " presentable=" + presentable
                + " in " + activity.getClass().getSimpleName());
        return presentable;
    }
}
