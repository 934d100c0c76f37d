package com.telbero.android.lib.common;

/**
 * Types of the entry events that resource monitors receive, numbered from 1 (MonitorTypeMap
 * indexes them by type - 1). A page that starts loading is an added entry, a page that finished or
 * was removed is a finished entry, so that monitors wait on pages.
 */
public final class ResourceType {

    public static final int ENTRY_ADDED = 1;
    public static final int MONITOR_ADDED = 2;
    public static final int ENTRY_FINISHED = 3;
    public static final int MONITOR_FINISHED = 4;

    /**
     * Aliases, so PAGE_START == 1 and PAGE_FINISHED == REMOVED == 3; monitors cannot tell a
     * finished page from a removed one.
     */
    public static final int PAGE_START = ENTRY_ADDED;
    public static final int PAGE_FINISHED = ENTRY_FINISHED;
    public static final int REMOVED = ENTRY_FINISHED;

    /**
     * In numeric order, so VALUES[type - 1] == type.
     */
    private static final int[] VALUES = {ENTRY_ADDED, MONITOR_ADDED, ENTRY_FINISHED, MONITOR_FINISHED};

    private ResourceType() {
    }

    public static int[] values() {
        // A copy, so callers cannot change the shared array.
        return VALUES.clone();
    }
}
