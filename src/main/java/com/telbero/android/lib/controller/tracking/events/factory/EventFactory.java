package com.telbero.android.lib.controller.tracking.events.factory;

import com.telbero.android.lib.controller.tracking.command.history.PageHistory;

import java.util.Map;

/**
 * Makes the tracking events of the 1.1 commands; they are the same command events as those of 1.0.
 */
public final class EventFactory {

    private EventFactory() {
    }

    public static Object create(String eventName, Map<String, Object> data) {
        // The result is whatever PageHistory makes for the name; nothing 1.1-specific happens
        // here.
        return PageHistory.createCommandEvent(eventName, data);
    }
}
