/*
 * A checkout-start tracking event that carries the net and gross value, the checkout type, the id,
 * the item count, whether payment info is available and the currency. It hands all of them, with
 * the custom parameters, to the trackers that track checkouts.
 */
package com.telbero.android.lib.controller.tracking.event;

import com.telbero.android.lib.analytics.EventType;
import com.telbero.android.lib.controller.tracking.tracker.Tracker;

import java.util.Map;

public class InitiatedCheckoutEvent extends TrackingEvent {

    private final Double valueNet;
    private final Double valueGross;
    private final String checkoutType;
    private final String id;
    /**
     * Boxed like both values, so null can be passed for an item count that is not given.
     */
    private final Double numItems;
    private final Boolean paymentInfoAvailable;
    private final String currency;

    public InitiatedCheckoutEvent(EventType type, Double valueNet, Double valueGross, String checkoutType, String id, Double numItems,
                                  Boolean paymentInfoAvailable, String currency, Map<String, ?> customParams, Map<String, Object> restrictions) {
        super(type, customParams, restrictions);
        this.valueNet = value("valueNet", valueNet);
        this.valueGross = value("valueGross", valueGross);
        // The checkout type is stored under the key "type", not under its field name.
        this.checkoutType = value("type", checkoutType);
        this.id = value("id", id);
        this.numItems = value("numItems", numItems);
        this.paymentInfoAvailable = value("paymentInfoAvailable", paymentInfoAvailable);
        this.currency = value("currency", currency);
    }

    @Override
    public void sendTo(Tracker tracker) {
        if (tracker.tracksInitiatedCheckout) {
            tracker.initiatedCheckout(valueNet, valueGross, checkoutType, id, numItems, paymentInfoAvailable, currency, customParams);
        }
    }
}
