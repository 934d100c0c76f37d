/*
 * Carries a page view: the page type, id and name are logged under the keys type, id and name and
 * kept in fields, and sendTo passes them with the custom parameters to a tracker's pageview call
 * when it tracks page views.
 */
package com.telbero.android.lib.controller.tracking.event;

import com.telbero.android.lib.analytics.EventType;
import com.telbero.android.lib.controller.tracking.tracker.Tracker;

import java.util.Map;

public class PageviewEvent extends TrackingEvent {

    private final String pageType;
    private final String id;
    private final String name;

    public PageviewEvent(EventType type, String pageType, String id, String name, Map<String, ?> customParams, Map<String, Object> restrictions) {
        super(type, customParams, restrictions);
        this.pageType = value("type", pageType);
        this.id = value("id", id);
        this.name = value("name", name);
    }

    @Override
    public void sendTo(Tracker tracker) {
        if (tracker.tracksPageview) {
            tracker.pageview(pageType, id, name, customParams);
        }
    }
}
