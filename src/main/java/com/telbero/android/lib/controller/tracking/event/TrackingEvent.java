package com.telbero.android.lib.controller.tracking.event;

import com.telbero.android.lib.analytics.EventType;
import com.telbero.android.lib.controller.tracking.tracker.Tracker;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An analytics event as the AnalyticsManager logs it: its type, its values, the page's custom
 * parameters and the restrictions that decide which trackers may receive it.
 */
public abstract class TrackingEvent {

    public final EventType type;
    public final Map<String, ?> customParams;
    public final Map<String, Object> restrictions;
    /**
     * Insertion order is kept, so the log line lists values in the order the constructor recorded
     * them.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();

    protected TrackingEvent(EventType type, Map<String, ?> customParams, Map<String, Object> restrictions) {
        this.type = type;
        this.customParams = customParams;
        this.restrictions = restrictions;
    }

    /**
     * Records a value for the log line of this event and returns it.
     */
    protected <T> T value(String key, T value) {
        // Null values are recorded too and show as null in the log line.
        values.put(key, value);
        return value;
    }

    /**
     * Hands the event to the tracker if the tracker tracks it. Events that trackers take no part
     * in (session start and end, user id) hand nothing on.
     */
    public void sendTo(Tracker tracker) {
    }

    @Override
    public String toString() {
        // Prints the type, then the values map, then the custom parameters only when there are
        // any.
        return type + " " + values + (customParams != null ? " customParams=" + customParams : "");
    }
}
