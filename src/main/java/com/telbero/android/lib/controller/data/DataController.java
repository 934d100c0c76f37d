package com.telbero.android.lib.controller.data;

import com.telbero.android.app.AppRegistry;
import com.telbero.android.lib.controller.logging.Logger;

/**
 * Hands data responses to the page that asked for them.
 */
public final class DataController {

    public String tag = getClass().getSimpleName();

    /**
     * @param serial the stamp "uniqueId:serial" of the asking web view and its request
     */
    public void handleResponse(String serial, int status, String body, String bodyContentType) {
        // Without its stamp a response cannot be routed to a page, so it is dropped with a
        // warning.
        if (serial == null) {
            Logger.warn(tag, "The data response with status " + status + " names no web view.");
            return;
        }
        Logger.debug(tag, "data response " + status + " for " + serial);
        // The stamp picks the web view and its request in the web view cache of the current
        // activity.
        AppRegistry.getCurrentActivity().controllers.webViewCache.dispatchEventResponse(serial, status, body, bodyContentType);
    }
}
