/*
 * Carries a like of some content: the constructor records content type, id, name and network both
 * in fields and in the event's logged values, and sendTo passes them with the custom parameters to
 * a tracker's like call only when that tracker's like flag is on.
 */
package com.telbero.android.lib.controller.tracking.event;

import com.telbero.android.lib.analytics.EventType;
import com.telbero.android.lib.controller.tracking.tracker.Tracker;

import java.util.Map;

public class LikeEvent extends TrackingEvent {

    private final String contentType;
    private final String id;
    private final String name;
    private final String network;

    public LikeEvent(EventType type, String contentType, String id, String name, String network,
                     Map<String, ?> customParams, Map<String, Object> restrictions) {
        super(type, customParams, restrictions);
        this.contentType = value("type", contentType);
        this.id = value("id", id);
        this.name = value("name", name);
        this.network = value("network", network);
    }

    @Override
    public void sendTo(Tracker tracker) {
        if (tracker.tracksLike) {
            tracker.like(contentType, id, name, network, customParams);
        }
    }
}
