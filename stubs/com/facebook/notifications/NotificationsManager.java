// Stand-in for the Facebook SDK's NotificationsManager: recognises Facebook pushes and logs their presentation.
package com.facebook.notifications;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public final class NotificationsManager {

    private NotificationsManager() {
    }

    public static boolean canPresentCard(Bundle bundle) {
        return bundle.containsKey("fb_push_payload");
    }

    /**
     * No card is shown here; the real manager opens the card activity.
     */
    public static boolean presentCardFromNotification(Activity activity, Bundle bundle) {
        boolean presentable = canPresentCard(bundle);
        Log.i("NotificationsManager", "presentCard " + bundle.getString("fb_push_card") + " presentable=" + presentable
                + " in " + activity.getClass().getSimpleName());
        return presentable;
    }
}
