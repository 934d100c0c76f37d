// Stand-in for the analytics SDK's EventTracker: writes each tracked event to the log.
package com.analytics.tracker;

import android.util.Log;

public final class EventTracker {

    private EventTracker() {
    }

    public static void track(Object event) {
        Log.i("EventTracker", "track " + event);
    }
}
