package com.telbero.android.lib.controller.tracking;

import com.telbero.android.lib.controller.logging.Logger;
import com.telbero.android.lib.controller.tracking.event.TrackingEvent;
import com.telbero.android.lib.controller.tracking.event.UserTimingItem;
import com.telbero.android.lib.controller.tracking.tracker.Tracker;
import com.telbero.android.lib.controller.tracking.tracker.facebook.FacebookTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the trackers that the pages added, by name, and logs the analytics events.
 *
 * While buffering is on (from the start until the page sends analyticsEndBuffering) the logged
 * events are kept, and a tracker added later still receives those of them that it tracks and
 * that their restrictions leave to it.
 */
public class AnalyticsManager {

    public final String logTag = "SGAnalytics";
    /**
     * Insertion order, so filterTrackers lists the trackers in the order they were added.
     */
    public final Map<String, Tracker> trackers = new LinkedHashMap<>();
    /** Open user timings by "category/name/action". */
    public final Map<String, UserTimingItem> userTimingItems = new HashMap<>();
    /**
     * Starts on, so events logged before the first tracker is added are kept for it.
     */
    public boolean buffering = true;
    private final List<TrackingEvent> bufferedEvents = new ArrayList<>();

    public void addTracker(String name, Tracker tracker) {
        // Replaces a tracker of the same name; only addFacebookTracker checks for one.
        trackers.put(name, tracker);
        Logger.log(logTag, "Added tracker: " + name, true);
        // Once buffering is off a new tracker gets no earlier events, and the buffer is dropped.
        if (!buffering) {
            bufferedEvents.clear();
            return;
        }
        // A map of this tracker alone, so the restrictions are checked against its name only.
        Map<String, Tracker> added = Collections.singletonMap(name, tracker);
        for (TrackingEvent event : bufferedEvents) {
            if (!EventHelper.filterTrackers(added, event.restrictions).isEmpty()) {
                // sendTo itself skips a tracker that does not track this kind of event.
                event.sendTo(tracker);
            }
        }
    }

    /**
     * Adds a Facebook tracker unless a tracker of that name exists.
     */
    public void addFacebookTracker(String name, Boolean useNetPrices, Map<String, Object> configureEvents) {
        if (trackers.containsKey(name)) {
            Logger.warn(logTag, "A tracker named " + name + " exists already. No new tracker will be added.", true);
            return;
        }
        addTracker(name, new FacebookTracker(name, useNetPrices, configureEvents));
    }

    public void configureTrackerEvents(String name, Map<String, Object> configureEvents) {
        Tracker tracker = trackers.get(name);
        if (tracker != null) {
            tracker.configureEvents(configureEvents);
        } else {
            Logger.warn(logTag, "No tracker named " + name + " to configure.", true);
        }
    }

    public void logEvent(TrackingEvent event) {
        Logger.log(logTag, "event: " + event, true);
        if (buffering) {
            // Kept in order for the trackers added later.
            bufferedEvents.add(event);
        } else {
            // After buffering ends each call empties the buffer, so it cannot grow.
            bufferedEvents.clear();
        }
    }

    /**
     * Reports a user timing of the given seconds to each tracker that tracks timed events and
     * that the restrictions leave in.
     */
    public void logUserTiming(String category, String action, String name, long seconds, Map<String, Object> customParams,
                              Map<String, Object> restrictions) {
        Logger.log(logTag, "user timing: " + category + "/" + action + "/" + name + " " + seconds + " s", true);
        // Restrictions decide first, then the tracker's own tracksTimedEvent flag.
        for (Tracker tracker : EventHelper.filterTrackers(trackers, restrictions)) {
            if (tracker.tracksTimedEvent) {
                tracker.timedEvent(category, action, name, seconds, customParams);
            } else {
                Logger.log(logTag, "tracker: " + tracker.name + " does not track 'timedEvent' event.", true);
            }
        }
    }
}
