/*
 * A completed-registration tracking event that reports the registration method, with the custom
 * parameters, to the trackers that track registrations.
 */
package com.telbero.android.lib.controller.tracking.event;

import com.telbero.android.lib.analytics.EventType;
import com.telbero.android.lib.controller.tracking.tracker.Tracker;

import java.util.Map;

public class CompletedRegistrationEvent extends TrackingEvent {

    private final String registrationMethod;

    public CompletedRegistrationEvent(EventType type, String registrationMethod, Map<String, ?> customParams, Map<String, Object> restrictions) {
        super(type, customParams, restrictions);
        this.registrationMethod = value("registrationMethod", registrationMethod);
    }

    @Override
    public void sendTo(Tracker tracker) {
        if (tracker.tracksCompletedRegistration) {
            // Called once per tracker by AnalyticsManager.addTracker when the event was buffered
            // and its restrictions leave that tracker in.
            tracker.completedRegistration(registrationMethod, customParams);
        }
    }
}
