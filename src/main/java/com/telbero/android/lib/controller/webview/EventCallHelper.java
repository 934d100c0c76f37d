package com.telbero.android.lib.controller.webview;

import com.google.gson.Gson;
import com.telbero.android.lib.controller.logging.Logger;
import com.telbero.android.lib.view.custom.SGWebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Native events for the page of one web view, sent through JavascriptCallHelper.dispatch. From
 * notifyLoad until onPageFinished the page cannot take them: they are queued and delivered in
 * order once the page has finished, or when flushEvents is called.
 */
public final class EventCallHelper {

    private final String tag = getClass().getSimpleName();

    private final SGWebView webView;

    /** Queued events, each as {name, json}. */
    private final List<String[]> queue = new ArrayList<String[]>();

    /** No page has finished in a new web view yet. */
    private boolean pageFinished = false;

    /**
     * Events fired before the first onPageFinished are queued, because pageFinished starts false.
     */
    public EventCallHelper(SGWebView webView) {
        this.webView = webView;
    }

    /**
     * A new page starts loading: events wait until it has finished.
     */
    public void notifyLoad() {
        // The flag changes under the queue's lock, so fireEvent's check and its add to the queue
        // see one consistent state.
        synchronized (queue) {
            pageFinished = false;
        }
    }

    /**
     * The page has finished and defined its library: the queued events are delivered.
     */
    public void onPageFinished() {
        synchronized (queue) {
            // The flag is set before the queue is emptied.
            pageFinished = true;
        }
        flushEvents();
    }

    /**
     * Sends the queued events now, in the order they were fired.
     */
    public void flushEvents() {
        List<String[]> events;
        synchronized (queue) {
            // Copied and cleared under the lock, then sent outside it, so no dispatch runs while
            // the lock is held.
            events = new ArrayList<String[]>(queue);
            queue.clear();
        }
        for (String[] event : events) {
            JavascriptCallHelper.dispatch(webView, event[0], event[1], null);
        }
    }

    /**
     * Sends an event with its data (a JSONObject or JSONArray, or anything Gson writes as JSON).
     */
    public void fireEvent(String name, Object data) {
        // org.json values are already JSON text; anything else goes through Gson, e.g. a boolean
        // array {true, false} becomes [true,false] and null becomes null.
        String json = data instanceof JSONObject || data instanceof JSONArray ? data.toString() : new Gson().toJson(data);
        synchronized (queue) {
            // The check and the add share one lock, so an event fired after notifyLoad always
            // waits in the queue.
            if (!pageFinished) {
                Logger.debug(tag, "queue event '" + name + "' for web view " + webView.getWebViewIdentifier() + " until its page has finished");
                queue.add(new String[]{name, json});
                return;
            }
        }
        // Sent outside the lock, like the flushed events.
        JavascriptCallHelper.dispatch(webView, name, json, null);
    }

    public void onVisible(boolean animated, boolean userInteraction) {
        // The page gets [animated, userInteraction], e.g. [true,false].
        fireEvent("pageVisible", new boolean[]{animated, userInteraction});
    }

    public void onHidden(boolean animated, boolean userInteraction) {
        fireEvent("pageHidden", new boolean[]{animated, userInteraction});
    }

    /**
     * The margins in dp that the page keeps free around its content.
     */
    public void setContentMargins(int left, int top, int right, int bottom) {
        // LinkedHashMap keeps the key order in the JSON, e.g.
        // {"left":0,"top":56,"right":0,"bottom":48}.
        Map<String, Object> margins = new LinkedHashMap<String, Object>();
        margins.put("left", left);
        margins.put("top", top);
        margins.put("right", right);
        margins.put("bottom", bottom);
        fireEvent("contentMargins", margins);
    }

    /**
     * The answer to a data request of the page, named by the serial the page gave it.
     */
    public void prepareEventDataResponse(String serial, int code, String data, String messages) {
        Map<String, Object> response = new LinkedHashMap<String, Object>();
        response.put("serial", serial);
        response.put("code", code);
        // data is a String, so Gson writes it as a quoted JSON string and not as a nested object.
        response.put("data", data);
        response.put("messages", messages);
        fireEvent("dataResponse", response);
    }

    public void scannerWillOpen(boolean animated, boolean userInteraction) {
        fireEvent("scannerWillOpen", new boolean[]{animated, userInteraction});
    }

    public void scannerDidOpen(boolean animated, boolean userInteraction) {
        fireEvent("scannerDidOpen", new boolean[]{animated, userInteraction});
    }

    public void scannerWillClose(boolean animated, boolean userInteraction) {
        fireEvent("scannerWillClose", new boolean[]{animated, userInteraction});
    }

    public void scannerDidClose(boolean animated, boolean userInteraction) {
        fireEvent("scannerDidClose", new boolean[]{animated, userInteraction});
    }

    /**
     * An image the scanner captured for the page's request, base64 encoded.
     */
    public void sendCapturedImage(String requestId, String imageData, String format) {
        Map<String, Object> image = new LinkedHashMap<String, Object>();
        image.put("requestId", requestId);
        image.put("imageData", imageData);
        image.put("format", format);
        fireEvent("scannerCaptureImageResponse", image);
    }
}
