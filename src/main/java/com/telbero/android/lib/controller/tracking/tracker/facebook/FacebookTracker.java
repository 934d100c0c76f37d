/*
 * Reports events through Facebook's AppEventsLogger. track renames keys through PARAMS and event
 * names through EVENTS, copies each value into a Bundle according to its type, and logs the event
 * with a logger made on the application context. Names missing from either map pass through
 * unchanged, so events such as share, like or login go out under the names Tracker gives them.
 */
package com.telbero.android.lib.controller.tracking.tracker.facebook;

import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.telbero.android.app.SGAbstractApplication;
import com.telbero.android.lib.controller.tracking.tracker.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports events to Facebook app events: the events Facebook knows go under its event and
 * parameter names, all others under the tracker's own names.
 */
public class FacebookTracker extends Tracker {

    private static final Map<String, String> EVENTS = new HashMap<>();
    private static final Map<String, String> PARAMS = new HashMap<>();

    static {
        EVENTS.put("pageview", "fb_mobile_content_view");
        EVENTS.put("addToCart", "fb_mobile_add_to_cart");
        EVENTS.put("addToWishlist", "fb_mobile_add_to_wishlist");
        EVENTS.put("initiatedCheckout", "fb_mobile_initiated_checkout");
        EVENTS.put("addedPaymentInfo", "fb_mobile_add_payment_info");
        EVENTS.put("purchase", "fb_mobile_purchase");
        EVENTS.put("search", "fb_mobile_search");
        EVENTS.put("completedRegistration", "fb_mobile_complete_registration");
        EVENTS.put("openedFromPushNotification", "fb_mobile_push_opened");
        PARAMS.put("value", "_valueToSum");
        PARAMS.put("currency", "fb_currency");
        PARAMS.put("type", "fb_content_type");
        PARAMS.put("id", "fb_content_id");
        // The single id of a page view and the JSON id list of cart, wishlist and purchase events
        // both go under fb_content_id.
        PARAMS.put("contentIds", "fb_content_id");
        PARAMS.put("orderId", "fb_order_id");
        PARAMS.put("numItems", "fb_num_items");
        PARAMS.put("paymentInfoAvailable", "fb_payment_info_available");
        PARAMS.put("registrationMethod", "fb_registration_method");
        PARAMS.put("query", "fb_search_string");
        PARAMS.put("success", "fb_success");
    }

    public FacebookTracker(String name, Boolean useNetPrices, Map<String, ?> configureEvents) {
        super(name, useNetPrices, configureEvents);
    }

    /**
     * A custom event goes to Facebook under the page's short name.
     */
    @Override
    public void customEvent(String shortName, String category, String action, String name, Map<String, ?> customParams) {
        // Unlike Tracker.customEvent, the short name becomes the event name instead of a value;
        // category, action and name go as ordinary parameters.
        send(shortName, customParams, "category", category, "action", action, "name", name);
    }

    @Override
    protected void track(String event, Map<String, Object> values) {
        Bundle params = new Bundle();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            // A key without a Facebook name keeps the tracker's name: "network" stays "network",
            // while "value" becomes "_valueToSum".
            String key = PARAMS.containsKey(entry.getKey()) ? PARAMS.get(entry.getKey()) : entry.getKey();
            Object value = entry.getValue();
            // Integer is tested before Number so numItems stays an int; every other number, such
            // as a Double value or the Long time of a timed event, goes in as a double.
            if (value instanceof Integer) {
                params.putInt(key, (Integer) value);
            } else if (value instanceof Number) {
                params.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof Boolean) {
                // Facebook takes yes/no parameters as "1" and "0"
                params.putString(key, (Boolean) value ? "1" : "0");
            } else {
                // Any other value is stored as its string form; a null custom parameter value
                // becomes the text "null".
                params.putString(key, String.valueOf(value));
            }
        }
        // Event names not in EVENTS, including a custom event's short name, are logged unchanged.
        AppEventsLogger.newLogger(SGAbstractApplication.getContext()).logEvent(EVENTS.containsKey(event) ? EVENTS.get(event) : event, params);
    }
}
