package com.telbero.android.lib.controller.tracking.event;

import com.telbero.android.lib.analytics.EventType;
import com.telbero.android.lib.controller.tracking.tracker.Tracker2;

import java.util.Map;

public class OpenedFromPushNotificationEvent extends TrackingEvent {

    public OpenedFromPushNotificationEvent(EventType type, Map<String, ?> customParams, Map<String, Object> restrictions) {
        super(type, customParams, restrictions);
    }

    @Override
    public void sendTo(Tracker2 tracker) {
        if (tracker.tracksOpenedFromPushNotification) {
            tracker.logOpenedFromPushNotification(customParams);
        }
    }
}
