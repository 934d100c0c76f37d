package com.telbero.android.lib.controller.tracking.event;

import com.telbero.android.lib.analytics.EventType;

import java.util.Map;

/**
 * Only logged by the AnalyticsManager; trackers are given no call for it.
 */
public class SessionEndEvent extends TrackingEvent {

    public SessionEndEvent(EventType type, Map<String, ?> customParams, Map<String, Object> restrictions) {
        // Carries only its type and custom parameters. The inherited sendTo hands nothing on.
        super(type, customParams, restrictions);
    }
}
