package com.telbero.android.lib.controller.tracking.command;

import java.util.Map;

/**
 * A tracked command: its name, its data and when it ran.
 */
public final class CommandEvent {

    public final String name;
    public final Map<String, Object> data;
    /**
     * Set when the event is created, in milliseconds since the epoch.
     */
    public final long timestamp = System.currentTimeMillis();

    public CommandEvent(String name, Map<String, Object> data) {
        this.name = name;
        this.data = data;
    }

    @Override
    public String toString() {
        return "CommandEvent " + name + " " + data + " at " + timestamp;
    }
}
