// Stand-in for the event-bus library's EventBus: writes each posted event to the log.
package com.events.bus;

import android.util.Log;

public final class EventBus {

    private EventBus() {
    }

    public static void post(Object event) {
        Log.i("EventBus", "post " + event);
    }
}
