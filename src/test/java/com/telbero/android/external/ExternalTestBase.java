/*
 * Shared setup for the external tests: start() brings up the recording listener, starts the
 * activity with an optional launch intent and plays the page's load and event registration.
 * Helpers drain the main looper, send single commands, poll the recorded server calls, and pull
 * page events or other log lines out of the Robolectric log. A test can hold the server's answers
 * with answerGate or change them with serverAnswer before the calls happen. stopServer runs after
 * each test.
 */
package com.telbero.android.external;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;
import com.telbero.android.app.SGNavigationStackController;
import com.telbero.android.lib.config.AppConfig;
import com.telbero.android.lib.controller.webview.SGJavascriptInterface;
import com.telbero.android.lib.view.custom.SGWebView;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app with AppConfig.apiUrl pointed at a 127.0.0.1 listener that records the server
 * calls and answers with serverAnswer (an empty command list unless a test sets one); pages are
 * played through the bridge.
 */
abstract class ExternalTestBase {

    /**
     * Written by the server's handler thread and read by the test thread; a copy-on-write list
     * lets the test iterate while the handler adds.
     */
    final List<String> serverCalls = new CopyOnWriteArrayList<>();
    /**
     * Null until start() runs, which stopServer checks.
     */
    HttpServer server;
    /** what the server answers each call with */
    volatile String serverAnswer = "[]";
    /** when set, the server holds its answers until the test opens it */
    volatile CountDownLatch answerGate;
    SGNavigationStackController activity;
    SGWebView page;

    void start(Intent intent) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The body is recorded before any wait, so a test sees the call while its answer is
            // still held.
            serverCalls.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (answerGate != null) {
                try {
                    // Waits at most 10 s; if the gate is never opened, the answer goes out after
                    // that.
                    answerGate.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and still sends the answer.
                    Thread.currentThread().interrupt();
                }
            }
            byte[] answer = serverAnswer.getBytes(StandardCharsets.UTF_8);
            // The length is the exact byte count, so the answer is sent with a fixed length; for
            // "[]" that is 2 bytes.
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        // Set before the activity starts so its first server requests reach this listener.
        AppConfig.apiUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        activity = Robolectric.buildActivity(SGNavigationStackController.class, intent).setup().get();
        idle();
        page = activity.mainWebView;
        // the page has loaded and listens to the events the tests look at
        send(page, "onload", "{}");
        // Single quotes here become double quotes in send().
        send(page, "registerEvents", "{'events':['googleWalletError','applicationDidReceivePushNotification',"
                + "'identityServiceDidLogIn','identityServiceDidFailLogIn','identityServiceDidLogOut']}");
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void send(SGWebView webView, String command, String params) {
        ((SGJavascriptInterface) shadowOf(webView).getJavascriptInterface("SGJavascriptBridge"))
                .dispatchCommandsStringForVersion("[{\"c\":\"" + command + "\",\"p\":" + params.replace('\'', '"') + "}]", "6.0");
        idle();
    }

    void send(String command, String params) {
        send(page, command, params);
    }

    /** The server call that contains the text, waited for up to 10 s. */
    String awaitServerCall(String text) throws InterruptedException {
        // 500 rounds of 20 ms bound the wait to about 10 s, and the looper is drained each round
        // so calls the app has queued get sent.
        for (int i = 0; i < 500; i++) {
            idle();
            for (String call : serverCalls) {
                if (call.contains(text)) {
                    return call;
                }
            }
            Thread.sleep(20);
        }
        // fail() throws, so the return below is never reached.
        fail("no server call with " + text + " in " + serverCalls);
        return null;
    }

    /** The calls of the page's event entry for this event, in order. */
    static List<String> pageEvents(String event) {
        List<String> events = new ArrayList<>();
        // Reads what the call helper logged; each matching line is cut to begin at the dispatch
        // call, dropping any text before it.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JavascriptCallHelper")) {
            if (item.msg.contains("SGJavascriptBridgeDispatchEvent(\"" + event + "\"")) {
                events.add(item.msg.substring(item.msg.indexOf("SGJavascriptBridgeDispatchEvent")));
            }
        }
        return events;
    }

    /**
     * Every message logged under the tag that starts with prefix, in log order.
     */
    static List<String> logs(String tag, String prefix) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) {
                lines.add(item.msg);
            }
        }
        return lines;
    }

    /**
     * Depth-first search that returns the first view of the type, the root itself included, or
     * null if none is found.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
