package com.telbero.android.lib.controller.tracking.command.history;

import com.analytics.tracker.EventTracker;
import com.telbero.android.lib.config.AppConfig;
import com.telbero.android.lib.controller.tracking.command.CommandEvent;
import com.telbero.android.lib.controller.tracking.command.TrackingConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes the tracking events of commands and tracks the pages a web view shows.
 */
public final class PageHistory {

    private PageHistory() {
    }

    public static Object createCommandEvent(String eventName, Map<String, Object> data) {
        return new CommandEvent(eventName, data);
    }

    /**
     * Tracks a page replacing the one of srcOrigin in its web view.
     */
    public static void trackPage(String src, String title, String previewSrc, boolean nonUserInteraction, String srcOrigin) {
        // With tracking disabled no event is built or tracked.
        if (!AppConfig.trackingDisabled) {
            // Null arguments are stored too, so every key is present.
            Map<String, Object> data = new HashMap<>();
            data.put(TrackingConstants.KEY_SRC, src);
            data.put(TrackingConstants.KEY_TITLE, title);
            data.put(TrackingConstants.KEY_PREVIEW_SRC, previewSrc);
            // Stored as a Boolean.
            data.put(TrackingConstants.KEY_NON_USER_INTERACTION, nonUserInteraction);
            data.put(TrackingConstants.KEY_SRC_ORIGIN, srcOrigin);
            EventTracker.track(createCommandEvent(TrackingConstants.EVENT_REPLACE_PAGE, data));
        }
    }
}
