package com.telbero.android.lib.controller.tracking;

import com.telbero.android.lib.controller.tracking.event.ProductItem;
import com.telbero.android.lib.controller.tracking.tracker.Tracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Helpers of the analytics commands.
 */
public final class EventHelper {

    private EventHelper() {
    }

    /**
     * The trackers that an event's restrictions leave in. Without restrictions these are all
     * trackers; with "blacklist" true all but those named in "trackers", otherwise only those.
     */
    public static List<Tracker> filterTrackers(Map<String, Tracker> trackers, Map<String, Object> restrictions) {
        List<Tracker> result = new ArrayList<>();
        // No restrictions at all: every tracker.
        if (restrictions == null) {
            result.addAll(trackers.values());
            return result;
        }
        // Only a Boolean true makes a blacklist; a missing value or the string "true" does not.
        boolean blacklist = Boolean.TRUE.equals(restrictions.get("blacklist"));
        // A missing list leaves no tracker as whitelist and every tracker as blacklist.
        List<?> names = restrictions.get("trackers") != null ? (List<?>) restrictions.get("trackers") : Collections.emptyList();
        for (Map.Entry<String, Tracker> entry : trackers.entrySet()) {
            // With trackers A and B and names [A]: the whitelist keeps A, the blacklist keeps B.
            if (names.contains(entry.getKey()) != blacklist) {
                result.add(entry.getValue());
            }
        }
        return result;
    }

    public static List<ProductItem> toProductItems(List<Map<String, Object>> items) {
        List<ProductItem> productItems = new ArrayList<>();
        // A null list gives an empty list.
        if (items != null) {
            for (Map<String, Object> item : items) {
                productItems.add(new ProductItem(item));
            }
        }
        return productItems;
    }
}
