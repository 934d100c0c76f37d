package com.telbero.android.lib.controller.analytics.trackers.appsflyer;

import com.telbero.android.lib.controller.logging.Logger;
import com.telbero.android.lib.controller.tracking.tracker.custom.ResettableTracker;

import java.util.Map;

/**
 * The AppsFlyer tracker. The app ships no AppsFlyer SDK, so the events it reports go to the log.
 */
public class AppsFlyerTracker extends ResettableTracker {

    private static final String TAG = "AppsFlyerTracker";

    /**
     * Private, so trackers come only from create, which refuses a name already set up.
     */
    private AppsFlyerTracker(String name, Boolean useNetPrices, Map<String, ?> configureEvents) {
        super(name, useNetPrices, configureEvents);
    }

    /**
     * Sets up AppsFlyer for the tracker name with the given dev key; null when a tracker of that
     * name was set up already (until {@link #reset()}).
     */
    public static AppsFlyerTracker create(String name, String devKey, Boolean useNetPrices, Map<String, ?> configureEvents) {
        // The caller gets null for a name already set up and must check for it.
        if (!initialize(name)) {
            return null;
        }
        Logger.log(TAG, "AppsFlyer tracker " + name + " set up with dev key " + devKey, true);
        return new AppsFlyerTracker(name, useNetPrices, configureEvents);
    }

    @Override
    protected void track(String event, Map<String, Object> values) {
        // Nothing is sent; the event and its values are only logged.
        Logger.log(TAG, name + ": " + event + " " + values, true);
    }
}
