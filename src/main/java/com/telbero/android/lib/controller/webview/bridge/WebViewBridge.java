package com.telbero.android.lib.controller.webview.bridge;

import com.telbero.android.app.AppRegistry;
import com.telbero.android.lib.controller.logging.ErrorLogger;
import com.telbero.android.lib.view.custom.SGWebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Procedure calls between the widgets of pages and the plugins on the server. A widget's call of
 * a plugin, and its answer to a plugin, go to the server as commands; a plugin's call of a widget,
 * and its answer to a widget, go to the page of the web view whose unique id the target names.
 */
public final class WebViewBridge {

    private static final String TAG = "WebViewBridge";

    /**
     * A widget of the web view's page calls a plugin; the web view is named in the source so that
     * the answer finds its way back.
     */
    public static void callPluginFunction(SGWebView webView, Map<String, Object> source, Map<String, Object> target, String functionName, List<Object> params) {
        // A source that already names a web view keeps it; otherwise the caller's id is put into
        // the caller's own map.
        if (source.get("webview") == null) {
            source.put("webview", webView.getUniqueIdAsString());
        }
        // Payload keys: source, target, functionName, params.
        sendToServer("remotePluginProcedureCall", source, target, "functionName", functionName, "params", params);
    }

    /**
     * A plugin answers a widget's call.
     */
    public static void sendPluginResponse(Map<String, Object> source, Map<String, Object> target, List<Object> result, Map<String, Object> error) {
        sendToPage("remotePluginProcedureCallResponse", source, target, "result", result, "error", error);
    }

    /**
     * A plugin calls a widget.
     */
    public static void callWidgetFunction(Map<String, Object> source, Map<String, Object> target, String functionName, List<Object> params) {
        sendToPage("remoteWidgetProcedureCall", source, target, "functionName", functionName, "params", params);
    }

    /**
     * A widget answers a plugin's call.
     */
    public static void sendWidgetResponse(Map<String, Object> source, Map<String, Object> target, List<Object> result, Map<String, Object> error) {
        sendToServer("remoteWidgetProcedureCallResponse", source, target, "result", result, "error", error);
    }

    private static void sendToServer(String name, Map<String, Object> source, Map<String, Object> target, String key1, Object value1, String key2, Object value2) {
        JSONObject command = new JSONObject();
        try {
            // The command has the form
            // {"c":"remotePluginProcedureCall","p":{"source":…,"target":…,"functionName":…,"params":…}}.
            command.put("c", name);
            command.put("p", new JSONObject(message(source, target, key1, value1, key2, value2)));
        } catch (JSONException e) {
            // If the message cannot be written as JSON, the call is reported and nothing is sent.
            ErrorLogger.report(TAG, "can not write '" + name + "': " + e.getMessage());
            return;
        }
        AppRegistry.dispatcher.sendCommand(command);
    }

    private static void sendToPage(String name, Map<String, Object> source, Map<String, Object> target, String key1, Object value1, String key2, Object value2) {
        SGWebView webView = null;
        Object id = target.get("webview");
        try {
            // The id may be a number or a string, e.g. 42 or "42" both give 42. A missing id
            // becomes "null", fails to parse and is reported below.
            webView = AppRegistry.coreManager.webViewManager.getWebView(Long.parseLong(String.valueOf(id)));
        } catch (NumberFormatException e) {
            // no such web view
        }
        if (webView == null) {
            ErrorLogger.report(TAG, "'" + name + "' not delivered: found no web view with id " + id);
            return;
        }
        // This goes through fireEvent, so a page that has not finished loading gets it once it
        // has.
        webView.getEventCallHelper().fireEvent(name, message(source, target, key1, value1, key2, value2));
    }

    private static Map<String, Object> message(Map<String, Object> source, Map<String, Object> target, String key1, Object value1, String key2, Object value2) {
        // LinkedHashMap keeps the order source, target, key1, key2 in the JSON.
        Map<String, Object> message = new LinkedHashMap<String, Object>();
        message.put("source", source);
        message.put("target", target);
        message.put(key1, value1);
        message.put(key2, value2);
        return message;
    }
}
