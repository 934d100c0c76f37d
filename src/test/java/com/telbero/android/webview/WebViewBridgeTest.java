/*
 * One test of remote procedure calls in both directions between a widget on the main page and a
 * server plugin. The server's answer for the root path is set before each command, so the post
 * that the command causes gets that reply. posted holds the request bodies in order, and scripts()
 * lists the scripts evaluated in the page, which the test reads by index.
 */
package com.telbero.android.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Procedure calls between a page's widgets and the server's plugins.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewBridgeTest extends WebViewTestBase {

    @Test
    public void pluginAndWidgetCallsReachTheServerAndThePage() throws Exception {
        // The page must finish loading before calls are made from it.
        finishPage(main, "{}");
        String id = main.getUniqueIdAsString();
        // the server answers the plugin call and calls a widget of the same page
        answers.put("/", "[{\"c\":\"remotePluginProcedureCallResponse\",\"p\":{\"source\":{\"plugin\":\"cart\"},"
                + "\"target\":{\"webview\":\"" + id + "\",\"widget\":\"badge\",\"callback\":\"cb1\"},\"result\":[2]}},"
                + "{\"c\":\"remoteWidgetProcedureCall\",\"p\":{\"source\":{\"plugin\":\"cart\",\"instance\":\"i1\",\"callback\":\"cb2\"},"
                + "\"target\":{\"webview\":\"" + id + "\",\"widget\":\"badge\"},\"functionName\":\"refresh\",\"params\":[]}}]");

        // The call is posted to the server, whose answer holds the plugin's response and a new
        // call to the widget. Both must reach the page, at script indexes 1 and 2, so the wait is
        // for three scripts.
        send(main, "remotePluginProcedureCall", "{\"source\":{\"widget\":\"badge\",\"callback\":\"cb1\"},"
                + "\"target\":{\"plugin\":\"cart\"},\"functionName\":\"count\",\"params\":[1]}");
        await(() -> scripts().size() >= 3);

        JSONObject call = new JSONArray(posted.get(0)).getJSONObject(0);
        assertEquals("remotePluginProcedureCall", call.getString("c"));
        // The native side fills in the page's own id as the source webview, since the page sent
        // only its widget and callback.
        assertEquals(id, call.getJSONObject("p").getJSONObject("source").getString("webview"));
        assertEquals("count", call.getJSONObject("p").getString("functionName"));
        // The result number comes back written as a double, so 2 appears as 2.0.
        assertTrue(scripts().get(1), scripts().get(1).startsWith(ENTRY + "(\"remotePluginProcedureCallResponse\",")
                && scripts().get(1).contains("\"callback\":\"cb1\"") && scripts().get(1).contains("\"result\":[2.0]"));
        assertTrue(scripts().get(2), scripts().get(2).startsWith(ENTRY + "(\"remoteWidgetProcedureCall\",")
                && scripts().get(2).contains("\"functionName\":\"refresh\""));

        // the widget answers the plugin
        answers.put("/", "[]");
        // The widget's answer needs no reply, so the server answers with an empty list.
        send(main, "remoteWidgetProcedureCallResponse", "{\"source\":{\"widget\":\"badge\"},"
                + "\"target\":{\"plugin\":\"cart\",\"callback\":\"cb2\"},\"result\":[\"ok\"]}");
        await(() -> posted.size() >= 2);
        JSONObject response = new JSONArray(posted.get(1)).getJSONObject(0);
        assertEquals("remoteWidgetProcedureCallResponse", response.getString("c"));
        assertEquals(id, response.getJSONObject("p").getJSONObject("source").getString("webview"));
        // The plugin's callback cb2, taken from the earlier widget call, is passed through
        // unchanged as the target.
        assertEquals("cb2", response.getJSONObject("p").getJSONObject("target").getString("callback"));
    }
}
