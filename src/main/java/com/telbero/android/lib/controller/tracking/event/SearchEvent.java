/*
 * Carries a search: the query, success flag and search type are logged and kept in fields, and
 * sendTo hands them with the custom parameters to a tracker's search call when that tracker tracks
 * searches.
 */
package com.telbero.android.lib.controller.tracking.event;

import com.telbero.android.lib.analytics.EventType;
import com.telbero.android.lib.controller.tracking.tracker.Tracker;

import java.util.Map;

public class SearchEvent extends TrackingEvent {

    private final String query;
    private final Boolean success;
    private final String searchType;

    public SearchEvent(EventType type, String query, Boolean success, String searchType, Double hits,
                       Map<String, ?> customParams, Map<String, Object> restrictions) {
        super(type, customParams, restrictions);
        this.query = value("query", query);
        this.success = value("success", success);
        this.searchType = value("type", searchType);
        // The hit count is only logged, since Tracker.search has no parameter for it.
        value("hits", hits);
    }

    @Override
    public void sendTo(Tracker tracker) {
        if (tracker.tracksSearch) {
            tracker.search(query, success, searchType, customParams);
        }
    }
}
