/*
 * Keeps, for each event name, the list of web views that should receive it. fireEvent delivers the
 * event to the live views on that list and drops any view found closed on the way, so the lists
 * shrink as views go away.
 */
package com.telbero.android.lib.controller.event;

import com.telbero.android.lib.controller.logging.Logger;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * The web views registered for each event; an event fired is sent to them only.
 */
public final class WebViewEventRegistry {

    public String tag = getClass().getSimpleName();

    /**
     * Public and mutable: other code adds views to the list of an event name and reads these lists
     * directly.
     */
    public final Map<String, List<SGWebView>> webViewsByEvent = new HashMap<>();

    public void fireEvent(String eventName, JSONArray parameters) {
        List<SGWebView> webViews = webViewsByEvent.get(eventName);
        if (webViews == null || webViews.isEmpty()) {
            Logger.debug(tag, "No web view is registered for event: " + eventName);
            return;
        }
        // Loops over a copy because closed views are removed from the live list during the loop.
        for (SGWebView webView : new ArrayList<>(webViews)) {
            if (webView.deallocated) {
                // a closed view gets no more events
                webViews.remove(webView);
            } else {
                Logger.debug(tag, "fire event " + eventName + " to SGWebView with id " + webView.getWebViewIdentifier());
                webView.getEventCallHelper().fireEvent(eventName, parameters);
            }
        }
    }
}
