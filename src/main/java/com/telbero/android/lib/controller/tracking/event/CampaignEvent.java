/*
 * A campaign tracking event that gives its URL to each tracker that tracks campaigns.
 */
package com.telbero.android.lib.controller.tracking.event;

import com.telbero.android.lib.analytics.EventType;
import com.telbero.android.lib.controller.tracking.tracker.Tracker;

import java.util.Map;

public class CampaignEvent extends TrackingEvent {

    private final String url;

    public CampaignEvent(EventType type, String url, Map<String, ?> customParams, Map<String, Object> restrictions) {
        super(type, customParams, restrictions);
        this.url = value("url", url);
    }

    @Override
    public void sendTo(Tracker tracker) {
        if (tracker.tracksCampaign) {
            // Only the URL reaches the tracker; customParams are not passed here.
            tracker.setCampaignWithUrl(url);
        }
    }
}
