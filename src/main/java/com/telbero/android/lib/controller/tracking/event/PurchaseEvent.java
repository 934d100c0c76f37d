/*
 * Carries a completed purchase. The constructor logs every argument it is given but keeps in
 * fields only the id, gross and net revenue, currency, type and items, which are what sendTo
 * passes to a tracker's purchase call; affiliation, tax, shipping and success appear only in the
 * event's log line.
 */
package com.telbero.android.lib.controller.tracking.event;

import com.telbero.android.lib.analytics.EventType;
import com.telbero.android.lib.controller.tracking.tracker.Tracker;

import java.util.List;
import java.util.Map;

public class PurchaseEvent extends TrackingEvent {

    private final String id;
    private final Double revenueGross;
    private final Double revenueNet;
    private final String currency;
    private final String purchaseType;
    private final List<ProductItem> items;

    public PurchaseEvent(EventType type, String id, String affiliation, Double revenueGross, Double revenueNet, Double tax,
                         Double shippingGross, Double shippingNet, String currency, String purchaseType, Boolean success,
                         List<ProductItem> items, Map<String, ?> customParams, Map<String, Object> restrictions) {
        super(type, customParams, restrictions);
        this.id = value("id", id);
        // The return value is dropped because no tracker call takes the affiliation; the same
        // holds for tax, shipping and success below.
        value("affiliation", affiliation);
        this.revenueGross = value("revenueGross", revenueGross);
        this.revenueNet = value("revenueNet", revenueNet);
        value("tax", tax);
        value("shippingGross", shippingGross);
        value("shippingNet", shippingNet);
        this.currency = value("currency", currency);
        this.purchaseType = value("type", purchaseType);
        value("success", success);
        this.items = value("items", items);
    }

    @Override
    public void sendTo(Tracker tracker) {
        if (tracker.tracksPurchase) {
            tracker.purchase(id, revenueGross, revenueNet, currency, purchaseType, items, customParams);
        }
    }
}
