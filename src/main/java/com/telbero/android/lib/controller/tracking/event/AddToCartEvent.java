/*
 * Records an add-to-cart tracking event and passes its products and custom parameters to each
 * tracker that tracks add-to-cart.
 */
package com.telbero.android.lib.controller.tracking.event;

import com.telbero.android.lib.analytics.EventType;
import com.telbero.android.lib.controller.tracking.tracker.Tracker;

import java.util.List;
import java.util.Map;

public class AddToCartEvent extends TrackingEvent {

    private final List<ProductItem> items;

    public AddToCartEvent(EventType type, List<ProductItem> items, String position, List<String> customDimensions,
                          List<String> customMetrics, Map<String, ?> customParams, Map<String, Object> restrictions) {
        super(type, customParams, restrictions);
        // Position, custom dimensions and custom metrics go only through value and are kept in no
        // field, so sendTo passes just items and customParams.
        this.items = value("items", items);
        value("position", position);
        value("customDimensions", customDimensions);
        value("customMetrics", customMetrics);
    }

    @Override
    public void sendTo(Tracker tracker) {
        if (tracker.tracksAddToCart) {
            tracker.addToCart(items, customParams);
        }
    }
}
