/*
 * An add-to-wishlist tracking event that keeps its products and hands them, with the custom
 * parameters, to trackers that track wishlist additions.
 */
package com.telbero.android.lib.controller.tracking.event;

import com.telbero.android.lib.analytics.EventType;
import com.telbero.android.lib.controller.tracking.tracker.Tracker;

import java.util.List;
import java.util.Map;

public class AddToWishlistEvent extends TrackingEvent {

    private final List<ProductItem> items;

    public AddToWishlistEvent(EventType type, List<ProductItem> items, Map<String, ?> customParams, Map<String, Object> restrictions) {
        super(type, customParams, restrictions);
        this.items = value("items", items);
    }

    @Override
    public void sendTo(Tracker tracker) {
        // A tracker whose tracksAddToWishlist is false gets nothing, and no log line is written.
        if (tracker.tracksAddToWishlist) {
            tracker.addToWishlist(items, customParams);
        }
    }
}
