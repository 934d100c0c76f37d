package com.telbero.android.webview;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebViewClient;

import com.sun.net.httpserver.HttpServer;
import com.telbero.android.app.SGNavigationStackController;
import com.telbero.android.lib.config.AppConfig;
import com.telbero.android.lib.controller.webview.SGJavascriptInterface;
import com.telbero.android.lib.view.custom.SGWebView;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app with AppConfig.apiUrl on a local server and plays the page's part: commands go in
 * through a web view's bridge, calls into a page are read from the log of JavascriptCallHelper.
 */
abstract class WebViewTestBase {

    static final String ENTRY = "SGJavascriptBridgeDispatchEvent";

    HttpServer server;
    String apiUrl;
    /** what the server answers per path; the API path "/" answers a command list */
    final Map<String, String> answers = new ConcurrentHashMap<String, String>();
    /** bodies posted to the server */
    final List<String> posted = java.util.Collections.synchronizedList(new ArrayList<String>());

    ActivityController<SGNavigationStackController> controller;
    SGNavigationStackController activity;
    SGWebView main;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port; the real port is read back for apiUrl.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            if ("POST".equals(exchange.getRequestMethod())) {
                posted.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            }
            String answer = answers.get(exchange.getRequestURI().getPath());
            // An unanswered path gets the body "[]", an empty command list.
            byte[] body = (answer != null ? answer : "[]").getBytes(StandardCharsets.UTF_8);
            // An unknown path gives 404 for GET but 200 for POST, so posts always succeed.
            exchange.sendResponseHeaders(answer != null || "POST".equals(exchange.getRequestMethod()) ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        apiUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // This must be set before the activity is built, so that the app talks to this server.
        AppConfig.apiUrl = apiUrl;
        controller = Robolectric.buildActivity(SGNavigationStackController.class).setup();
        activity = controller.get();
        main = activity.mainWebView;
        // Runs the start-up work the activity posted to the main looper.
        idle();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper until the condition holds, for answers that come from the network. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 100 rounds of 50 ms, about 5 s. It returns quietly if the condition never holds,
        // so the caller must assert it.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    static void send(SGWebView webView, String name, String params) {
        SGJavascriptInterface bridge = (SGJavascriptInterface) shadowOf(webView).getJavascriptInterface("SGJavascriptBridge");
        // The params are put into the JSON unquoted, so they must be a JSON value such as "{}" or
        // "null".
        bridge.dispatchCommandsStringForVersion("[{\"c\":\"" + name + "\",\"p\":" + params + "}]", "6.0");
        idle();
    }

    static WebViewClient client(SGWebView webView) {
        return shadowOf(webView).getWebViewClient();
    }

    /** The page finishes loading and answers the state query with the given JSON (null: no library). */
    static void finishPage(SGWebView webView, String state) {
        client(webView).onPageFinished(webView, "http://127.0.0.1/page");
        // This answers the last evaluated script, which must be the page-state query that
        // onPageFinished started.
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue(state);
        idle();
    }

    /** The scripts the app ran in pages, in order. */
    static List<String> scripts() {
        List<String> scripts = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JavascriptCallHelper")) {
            if (item.msg.contains(ENTRY)) {
                // Cuts off the log prefix before the entry point, so the list holds only the
                // script text.
                scripts.add(item.msg.substring(item.msg.indexOf(ENTRY)));
            }
        }
        return scripts;
    }

    static String lastScript(SGWebView webView) {
        // Null until the app has run a script in this view.
        return shadowOf(webView).getLastEvaluatedJavascript();
    }
}
