/*
 * An added-payment-info tracking event that carries whether adding the payment info succeeded and
 * reports it to the trackers that track it.
 */
package com.telbero.android.lib.controller.tracking.event;

import com.telbero.android.lib.analytics.EventType;
import com.telbero.android.lib.controller.tracking.tracker.Tracker;

import java.util.Map;

public class AddedPaymentInfoEvent extends TrackingEvent {

    /**
     * Boolean rather than boolean, so a missing result can stay null.
     */
    private final Boolean success;

    public AddedPaymentInfoEvent(EventType type, Boolean success, Map<String, ?> customParams, Map<String, Object> restrictions) {
        super(type, customParams, restrictions);
        this.success = value("success", success);
    }

    @Override
    public void sendTo(Tracker tracker) {
        if (tracker.tracksAddedPaymentInfo) {
            tracker.addedPaymentInfo(success, customParams);
        }
    }
}
