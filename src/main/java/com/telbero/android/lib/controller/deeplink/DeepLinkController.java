package com.telbero.android.lib.controller.deeplink;

import android.net.Uri;

import com.telbero.android.app.AppRegistry;
import com.telbero.android.lib.controller.logging.Logger;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.lib.view.custom.layer.SGInterjectionOverlay;

import java.util.List;

import org.json.JSONArray;

/**
 * Hands deep links that open the app to the pages. A link waits while the splash screen holds the
 * app. When a page is registered for the event "applicationDidReceiveDeepLink", handling it shows
 * the loading overlay and sends the event with the link and its serial to those pages; a page
 * answers with deepLinkResponse and deepLinkResponseFinished for that serial, which hides the
 * overlay.
 */
public final class DeepLinkController {

    private static final String EVENT = "applicationDidReceiveDeepLink";

    public String tag = getClass().getSimpleName();

    public Uri pendingUri;

    /** the serial of the last deepLinkResponse; -1 when there is none to finish */
    public int lastReceivedSerial = -1;

    /** the serial of the last link sent to the pages */
    private int serial;

    /**
     * A deep link opened the app: it is handled now, or when the splash screen is hidden.
     */
    public void openUri(Uri uri) {
        // A new link replaces one still waiting; only the newest is kept.
        pendingUri = uri;
        SGActivityAbstract activity = AppRegistry.getCurrentActivity();
        // While the modal controller is active, the link stays in pendingUri until
        // handlePendingUri is called.
        if (activity != null && !activity.controllers.modalController.isActive()) {
            handlePendingUri();
        } else {
            Logger.debug(tag, "deep link waits for the splash screen: " + uri, true);
        }
    }

    public void handlePendingUri() {
        Uri uri = pendingUri;
        // Cleared first, so a link is handled at most once. With no registered page or no
        // activity, it is dropped.
        pendingUri = null;
        SGActivityAbstract activity = AppRegistry.getCurrentActivity();
        if (uri == null || activity == null) {
            return;
        }
        List<SGWebView> pages = activity.controllers.eventRegistry.webViewsByEvent.get(EVENT);
        if (pages == null || pages.isEmpty()) {
            Logger.debug(tag, "deep link found no page: " + uri, true);
            return;
        }
        // Counts only links that reach pages, starting at 1. The page answers with this serial.
        serial++;
        Logger.debug(tag, "handle deep link " + serial + ": " + uri, true);

        // The overlay is shown before the event fires; it is hidden when the page finishes for
        // this serial.
        SGInterjectionOverlay overlay = activity.getInterjectionOverlay();
        if (overlay != null) {
            overlay.setInterjectionText(null);
            overlay.show();
        }
        // The event parameters are [link, serial].
        activity.fireCallbackEvent(EVENT, new JSONArray().put(uri.toString()).put(serial));
    }
}
