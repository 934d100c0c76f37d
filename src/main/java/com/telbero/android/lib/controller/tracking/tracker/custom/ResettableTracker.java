package com.telbero.android.lib.controller.tracking.tracker.custom;

import com.telbero.android.lib.controller.tracking.tracker.Tracker;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A tracker whose service is set up once per process for each tracker name. The names set up are
 * kept for the class; {@link #reset()} forgets them, so that trackers may be set up again after one
 * was removed.
 */
public abstract class ResettableTracker extends Tracker {

    /**
     * The set is static here, so all subclasses share it; one name set up by any subclass counts
     * for all.
     */
    private static final Set<String> initializedNames = new HashSet<>();

    protected ResettableTracker(String name, Boolean useNetPrices, Map<String, ?> configureEvents) {
        super(name, useNetPrices, configureEvents);
    }

    /**
     * Records that the service was set up for this name; false if it was set up already.
     */
    protected static boolean initialize(String name) {
        // Set.add returns false for a name already present, which is what tells the caller to skip
        // the setup.
        return initializedNames.add(name);
    }

    public static void reset() {
        initializedNames.clear();
    }
}
