/*
 * Carries a login: the login type is logged under the key "type" and handed, with the custom
 * parameters, to a tracker's logLogin only when that tracker tracks logins.
 */
package com.telbero.android.lib.controller.tracking.event;

import com.telbero.android.lib.analytics.EventType;
import com.telbero.android.lib.controller.tracking.tracker.Tracker;

import java.util.Map;

public class LoginEvent extends TrackingEvent {

    private final String loginType;

    public LoginEvent(EventType type, String loginType, Map<String, ?> customParams, Map<String, Object> restrictions) {
        super(type, customParams, restrictions);
        this.loginType = value("type", loginType);
    }

    @Override
    public void sendTo(Tracker tracker) {
        if (tracker.tracksLogin) {
            tracker.logLogin(loginType, customParams);
        }
    }
}
