package com.telbero.android.lib.controller.tracking.event;

import java.util.HashMap;
import java.util.Map;

/**
 * A user timing that analyticsLogUserTimingStart opened and analyticsLogUserTimingEnd reports.
 */
public class UserTimingItem {

    public final String category;
    public final String name;
    public final String action;
    /**
     * Taken when the item is created, which is the start of the timing.
     */
    public final long startTime = System.currentTimeMillis();
    public Map<String, Object> customParams;

    public UserTimingItem(String category, String name, String action, Map<String, Object> customParams) {
        this.category = category;
        this.name = name;
        this.action = action;
        this.customParams = customParams;
    }

    /**
     * Adds the given parameters to those saved at the start; a given key replaces the saved one.
     */
    public void addCustomParams(Map<String, Object> params) {
        if (params != null) {
            // Merges into a copy, so the map saved at the start is never changed. Null params
            // leave the saved map as it is.
            Map<String, Object> merged = customParams != null ? new HashMap<>(customParams) : new HashMap<String, Object>();
            merged.putAll(params);
            customParams = merged;
        }
    }
}
