/*
 * Checks how command lists are routed to the handler of their protocol version and run: from a
 * page through a web view's SGJavascriptBridge, from an sgcmd: URL or web view source, or from the
 * API server's answer over HTTP. Each test calls start first, which launches the app and marks the
 * main page as loaded. A local HttpServer on a free port answers with a fixed body and records
 * what it received, while await keeps idling the main looper until an answer arriving on another
 * thread has been handled. A nested handler subclass adds one command to check how parameter specs
 * accept or refuse input.
 */
package com.telbero.android.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;
import com.telbero.android.app.AppRegistry;
import com.telbero.android.app.SGNavigationStackController;
import com.telbero.android.lib.config.AppConfig;
import com.telbero.android.lib.controller.cmdhandler.SGCommandHandler;
import com.telbero.android.lib.controller.cmdhandler.SGCommandHandler_6_0;
import com.telbero.android.lib.controller.webview.SGJavascriptInterface;
import com.telbero.android.lib.core.cache.CacheVariable;
import com.telbero.android.lib.view.custom.SGWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Command lists sent as a page sends them (through a web view's bridge), as an sgcmd: URL, or as
 * the API server's answer; what a page gets back is read from its last evaluated script.
 */
@RunWith(RobolectricTestRunner.class)
public class CommandDispatchTest {

    /**
     * Set by start, which every test calls first.
     */
    private SGNavigationStackController activity;
    private SGWebView main;
    /**
     * Created only by serve, and stopped after each test so its port is released.
     */
    private HttpServer server;
    /** the method and body of the last request the test server got */
    private volatile String received;

    /**
     * Builds the launcher and keeps its main web view; idling runs the start-up work already
     * posted.
     */
    private void start() {
        // Copies the app's log to standard output, so a failing test shows it.
        ShadowLog.stream = System.out;
        activity = Robolectric.buildActivity(SGNavigationStackController.class).setup().get();
        main = activity.mainWebView;
        idle();
        // the page has loaded, so the events it gets are not queued
        main.getEventCallHelper().onPageFinished();
    }

    @After
    public void stopServer() {
        // Tests that never call serve leave server null.
        if (server != null) {
            server.stop(0);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Hands a JSON command list to the bridge of the given web view under the given protocol
     * version, then idles the looper so posted results land before the caller checks them.
     */
    private static void send(SGWebView webView, String json, String version) {
        ((SGJavascriptInterface) shadowOf(webView).getJavascriptInterface("SGJavascriptBridge"))
                .dispatchCommandsStringForVersion(json, version);
        idle();
    }

    private void send(String json) {
        // Shortcut for the main page at the newest version, 6.0.
        send(main, json, "6.0");
    }

    private static String cmd(String name, String params) {
        return "{\"c\":\"" + name + "\",\"p\":" + params + "}";
    }

    private static String script(SGWebView webView) {
        // What the given page was last sent as script; String.valueOf turns a missing script into
        // "null", so the contains checks never throw.
        return String.valueOf(shadowOf(webView).getLastEvaluatedJavascript());
    }

    private static String autologinKey() {
        // Reads back the key stored by setAutologinKey: the variable autoLoginKey with second
        // argument appStart, or null when nothing was stored.
        CacheVariable entry = AppRegistry.cacheStore.getVariable("autoLoginKey", "appStart");
        return entry != null ? entry.value : null;
    }

    private static List<Map<String, Object>> list(String json) {
        // Parses a command list the way a server list arrives; Gson turns JSON numbers held as
        // Object into Double, which is why count is read back as 2.0.
        return new Gson().fromJson(json, new TypeToken<List<Map<String, Object>>>() {
        }.getType());
    }

    /** A 127.0.0.1 server answering every request with the given body and content type. */
    private String serve(final String answer, final String contentType) throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Reads the whole request body before answering, so received holds exactly what the app
        // sent.
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", contentType);
            // Declares the exact body length, so the response is sent with a fixed length rather
            // than chunked.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
            // Written on the server's thread; the field is volatile so the test thread sees the
            // new value.
            received = exchange.getRequestMethod() + " " + body.toString("UTF-8");
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Lets the UI thread run until the condition holds (network answers come from other threads). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for at most 5000 ms of wall-clock time, idling the main looper each
        // time so work posted to the UI thread by a network thread gets to run.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        // Checks once more after the loop, so a condition that came true on the last idle still
        // passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void commandListReachesTheHandlerOfItsVersion() {
        start();
        // A deepLinkResponse whose nested cmds set the autologin key to K.
        String deepLink = "[" + cmd("deepLinkResponse", "{\"linkSerial\":1,\"cmds\":["
                + cmd("setAutologinKey", "{\"key\":\"K\"}") + "]}") + "]";
        // Under version 1.1 the outer command is unknown, so nothing inside it runs.
        send(main, deepLink, "1.1");
        assertNull("deepLinkResponse is a 1.2 command", autologinKey());
        // Under 1.2 the nested setAutologinKey runs.
        send(main, deepLink, "1.2");
        assertEquals("K", autologinKey());

        assertEquals("SGCommandHandler_1_0", SGCommandHandler.getInstanceForVersion("1.0").getClass().getSimpleName());
        assertEquals("SGCommandHandler_1_1", SGCommandHandler.getInstanceForVersion("1.1").getClass().getSimpleName());
        // 3.5 has no handler of its own and falls to the 3.0 handler below it.
        assertEquals("SGCommandHandler_3_0", SGCommandHandler.getInstanceForVersion("3.5").getClass().getSimpleName());
        assertEquals("SGCommandHandler_5_0", SGCommandHandler.getInstanceForVersion("5.0").getClass().getSimpleName());
        // Newer, lower, unparsable and missing versions all get the newest handler, 6.0.
        for (String newest : new String[]{"6.0", "7.2", "0.9", "abc", null}) {
            assertEquals(newest, SGCommandHandler_6_0.class, SGCommandHandler.getInstanceForVersion(newest).getClass());
        }
        // getInstance without a version also returns the newest handler.
        assertEquals(SGCommandHandler_6_0.class, SGCommandHandler.getInstance().getClass());
    }

    @Test
    public void failingCommandsAreSkippedAndTheRestOfTheListRuns() {
        start();
        // Each bad command fails on its own: an unknown name, a missing event, a src of the wrong
        // type, and a missing enabled flag. The last command still runs, as the key "after" shows.
        send("[" + cmd("noSuchCommand", "{}") + ","
                + cmd("broadcastEvent", "{}") + ","                 // its spec wants an event
                + cmd("replacePage", "{\"src\":5}") + ","           // wrong type
                + cmd("setScrollingEnabled", "{}") + ","            // throws without "enabled"
                + cmd("setAutologinKey", "{\"key\":\"after\"}") + "]");
        assertEquals("after", autologinKey());

        // a server list has no web view: registerEvents is refused, the next command runs
        SGCommandHandler.getInstance().performCommands(list("[" + cmd("registerEvents", "{\"events\":[\"e\"]}") + ","
                + cmd("setAutologinKey", "{\"key\":\"server\"}") + "]"), null);
        // webViewsByEvent has no entry for e, while the command after it still set the key.
        assertNull(activity.controllers.eventRegistry.webViewsByEvent.get("e"));
        assertEquals("server", autologinKey());
    }

    @Test
    public void onlyRegisteredPagesGetABroadcastEvent() {
        start();
        // A second page; marking it loaded means the events it receives are delivered rather than
        // queued.
        SGWebView other = activity.controllers.webViewManager.createWebView("content", "https://shop.example/other");
        other.getEventCallHelper().onPageFinished();
        // Only main registers for cartChanged.
        send(main, "[" + cmd("registerEvents", "{\"events\":[\"cartChanged\"]}") + "]", "6.0");

        // When other broadcasts, main's last script should carry the event name with its
        // parameters as a JSON array, while other, which did not register, gets nothing with that
        // name.
        send(other, "[" + cmd("broadcastEvent", "{\"event\":\"cartChanged\",\"parameters\":[3,\"blue\"]}") + "]", "6.0");
        assertTrue(script(main), script(main).contains("\"cartChanged\",[3,\"blue\"]"));
        assertFalse(script(other), script(other).contains("cartChanged"));
    }

    @Test
    public void sgcmdUrlAndCommandSourceRunTheirCollection() {
        start();
        // The web view client intercepts an sgcmd: URL and runs the commands in its cmds array.
        main.getWebViewClient().shouldOverrideUrlLoading(main,
                "sgcmd:{\"cmds\":[" + cmd("setAutologinKey", "{\"key\":\"url\"}") + "]}");
        assertEquals("url", autologinKey());

        // A web view whose source is an sgcmd: URL runs those commands when its content is
        // refreshed.
        SGWebView view = activity.controllers.webViewManager.createWebView("content",
                "sgcmd:{\"cmds\":[" + cmd("setAutologinKey", "{\"key\":\"source\"}") + "]}");
        view.refreshContent();
        assertEquals("source", autologinKey());
    }

    @Test
    public void expiredWebStorageEntryAnswersEmpty() throws Exception {
        start();
        send("[" + cmd("setWebStorageEntry", "{\"name\":\"cart\",\"value\":\"blue\",\"timeout\":1}") + "]");
        // A real 1100 ms wait that outlasts the timeout of 1 given to the entry just before.
        Thread.sleep(1100);
        // The numeric serial 4 comes back as the string "4", and the expired entry comes back as
        // value null.
        send("[" + cmd("getWebStorageEntry", "{\"name\":\"cart\",\"serial\":4}") + "]");
        assertTrue(script(main), script(main).contains("\"webStorageResponse\",{\"serial\":\"4\",\"value\":null"));
    }

    @Test
    public void pageSetByCommandIsServedToTheWaitingViewAndClearedWithAll() {
        start();
        // The view is created for page id home and asked to load it before any content for home
        // exists.
        SGWebView view = activity.controllers.webViewManager.createWebView("content", "home");
        activity.controllers.pageLoader.loadPage(view, "home");
        // Both pages arrive in one list: home is handed to the waiting view with
        // loadDataWithBaseURL and its base URL, while cart is only cached.
        send("[" + cmd("setPage", "{\"pageId\":\"home\",\"content\":\"<p>home</p>\",\"baseUrl\":\"https://shop.example/\",\"maxAge\":60000}")
                + "," + cmd("setPage", "{\"pageId\":\"cart\",\"content\":\"<p>cart</p>\",\"baseUrl\":\"https://shop.example/\",\"maxAge\":60000}") + "]");
        assertEquals("<p>home</p>", shadowOf(view).getLastLoadDataWithBaseURL().data);
        assertEquals("https://shop.example/", shadowOf(view).getLastLoadDataWithBaseURL().baseUrl);

        assertNotNull(activity.controllers.cacheService.getPage("cart"));

        // clearCache removes every cached page, whether or not a view used it.
        send("[" + cmd("clearCache", "{}") + "]");
        assertNull(activity.controllers.cacheService.getPage("home"));
        assertNull(activity.controllers.cacheService.getPage("cart"));
    }

    @Test
    public void dataRequestAnswerReachesTheAskingPageWithItsSerial() throws Exception {
        start();
        // The server answers any path with this JSON body.
        String url = serve("{\"price\":3}", "application/json");
        // A data request with a body is sent as a POST to the server URL plus data, and the answer
        // goes back to this page under serial 5.
        send("[" + cmd("sendDataRequest", "{\"serial\":\"5\",\"src\":\"" + url + "data\",\"body\":\"q=1\","
                + "\"bodyContentType\":\"text/plain\"}") + "]");
        await(() -> script(main).contains("dataResponse"));
        assertEquals("POST q=1", received);
        // The answer body is passed on as a string, so its quotes appear escaped inside data.
        assertTrue(script(main), script(main).contains("{\"serial\":\"5\",\"code\":200,\"data\":\"{\\\"price\\\":3}\""));
    }

    @Test
    public void serverAnswerIsPerformedAndItsDataResponseReachesThePage() throws Exception {
        start();
        // The API endpoint now points at the local server, which answers with a dataResponse for
        // serial "<main's unique id>:9".
        AppConfig.apiUrl = serve("[" + cmd("dataResponse", "{\"serial\":\"" + main.getUniqueIdAsString() + ":9\","
                + "\"status\":200,\"body\":\"ok\",\"bodyContentType\":\"text/plain\"}") + "]", "application/json");
        // Sends a pushMessageRequest to the API; the server's answer is then performed as a
        // command list.
        AppRegistry.dispatcher.requestPushMessage("n1", "https://shop.example/push");
        await(() -> script(main).contains("dataResponse"));
        // The request body is the command list itself, with the link's slashes escaped.
        assertEquals("POST " + "[" + cmd("pushMessageRequest",
                "{\"notificationId\":\"n1\",\"link\":\"https:\\/\\/shop.example\\/push\"}") + "]", received);
        // The web-view id prefix routes the answer to main, which sees only serial 9.
        assertTrue(script(main), script(main).contains("{\"serial\":\"9\",\"code\":200,\"data\":\"ok\""));

        // dataResponse is for the server only
        send("[" + cmd("dataResponse", "{\"serial\":\"" + main.getUniqueIdAsString() + ":10\",\"status\":200,"
                + "\"body\":\"x\",\"bodyContentType\":\"text/plain\"}") + "]");
        // Sent from a page, the command is not performed, so no script carries serial 10.
        assertFalse(script(main).contains("\"serial\":\"10\""));
    }

    /** A handler with one command whose map spec names every kind of key. */
    public static class ProbeHandler extends SGCommandHandler_6_0 {
        /**
         * The parameters of each probe call that passed the spec check, in call order.
         */
        final List<Map<String, Object>> calls = new ArrayList<>();

        /**
         * The spec for probe. Each key maps to the expected class, a nested map, or a one-item
         * list that describes every list entry. Keys prefixed with + or ! may be left out, as the
         * first accepted case shows, and unprefixed keys must be present.
         */
        public Object probe_spec(String command) {
            return new HashMap<String, Object>() {{
                put("name", String.class);
                put("+count", Double.class);
                put("!flag", Boolean.class);
                put("target", new HashMap<String, Object>() {{
                    put("id", String.class);
                    put("+tab", String.class);
                }});
                put("+items", new ArrayList<Object>() {{
                    add(new HashMap<String, Object>() {{
                        put("sku", String.class);
                    }});
                }});
            }};
        }

        public void probe(String command, Map<String, Object> params, SGWebView webView) {
            // Reached only by parameters that met the spec.
            calls.add(params);
        }
    }

    @Test
    public void mapSpecRequiresUnprefixedKeysAndChecksTypesNestedMapsAndListItems() {
        ProbeHandler handler = new ProbeHandler();
        // The first set has only the required keys; the second fills every optional one and adds
        // keys the spec does not name, extra and more, which are allowed.
        String[] accepted = {
            "{\"name\":\"a\",\"target\":{\"id\":\"t\"}}",
            "{\"name\":\"a\",\"count\":2,\"flag\":true,\"extra\":[1],\"target\":{\"id\":\"t\",\"tab\":\"x\"},"
                    + "\"items\":[{\"sku\":\"1\"},{\"sku\":\"2\",\"more\":0}]}",
        };
        String[] rejected = {
            "{\"target\":{\"id\":\"t\"}}",                                  // required key missing
            "{\"name\":\"a\"}",                                             // required map missing
            "{\"name\":\"a\",\"target\":{\"tab\":\"x\"}}",                  // nested required key missing
            "{\"name\":1,\"target\":{\"id\":\"t\"}}",                       // wrong type
            "{\"name\":\"a\",\"flag\":\"yes\",\"target\":{\"id\":\"t\"}}",  // optional key of wrong type
            "{\"name\":\"a\",\"target\":\"t\"}",                            // not a map
            "{\"name\":\"a\",\"target\":{\"id\":\"t\"},\"items\":[{\"sku\":\"1\"},{}]}",  // list item
        };
        for (String params : accepted) {
            // No web view is given, and probe needs none.
            handler.performCommands(list("[" + cmd("probe", params) + "]"), null);
        }
        for (String params : rejected) {
            handler.performCommands(list("[" + cmd("probe", params) + "]"), null);
        }
        // Only the 2 accepted sets reach probe; all 7 rejected ones are refused before it runs.
        assertEquals(accepted.length, handler.calls.size());
        // count 2 was parsed by Gson into the Double 2.0 and arrives as that Double.
        assertEquals(2.0, handler.calls.get(1).get("count"));
    }
}
