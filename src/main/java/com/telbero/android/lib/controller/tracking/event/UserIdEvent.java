package com.telbero.android.lib.controller.tracking.event;

import com.telbero.android.lib.analytics.EventType;

import java.util.Map;

/**
 * Only logged by the AnalyticsManager; trackers are given no call for it.
 */
public class UserIdEvent extends TrackingEvent {

    public UserIdEvent(EventType type, String userId, Double age, String gender, Map<String, ?> customParams, Map<String, Object> restrictions) {
        super(type, customParams, restrictions);
        // User id, age and gender only reach the log line; no tracker method takes them.
        value("userId", userId);
        value("age", age);
        value("gender", gender);
    }
}
