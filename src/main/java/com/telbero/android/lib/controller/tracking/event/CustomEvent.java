/*
 * A free-form tracking event made of a short name, category, action and name, handed with the
 * custom parameters to every tracker that tracks custom events.
 */
package com.telbero.android.lib.controller.tracking.event;

import com.telbero.android.lib.analytics.EventType;
import com.telbero.android.lib.controller.tracking.tracker.Tracker;

import java.util.Map;

public class CustomEvent extends TrackingEvent {

    private final String shortName;
    private final String category;
    private final String action;
    private final String name;

    public CustomEvent(EventType type, String shortName, String category, String action, String name,
                       Map<String, ?> customParams, Map<String, Object> restrictions) {
        super(type, customParams, restrictions);
        this.shortName = value("shortName", shortName);
        this.category = value("category", category);
        this.action = value("action", action);
        this.name = value("name", name);
    }

    @Override
    public void sendTo(Tracker tracker) {
        // The four strings go to the tracker in the order shortName, category, action, name, and
        // this order must stay in step with the parameters of Tracker.customEvent.
        if (tracker.tracksCustomEvent) {
            tracker.customEvent(shortName, category, action, name, customParams);
        }
    }
}
