/*
 * Marks an app start from a push notification; it logs no values of its own, so only the custom
 * parameters reach logOpenedFromPushNotification, and only on trackers whose matching flag is on.
 */
package com.telbero.android.lib.controller.tracking.event;

import com.telbero.android.lib.analytics.EventType;
import com.telbero.android.lib.controller.tracking.tracker.Tracker;

import java.util.Map;

public class OpenedFromPushNotificationEvent extends TrackingEvent {

    public OpenedFromPushNotificationEvent(EventType type, Map<String, ?> customParams, Map<String, Object> restrictions) {
        super(type, customParams, restrictions);
    }

    @Override
    public void sendTo(Tracker tracker) {
        if (tracker.tracksOpenedFromPushNotification) {
            tracker.logOpenedFromPushNotification(customParams);
        }
    }
}
