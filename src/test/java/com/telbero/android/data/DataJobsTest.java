/*
 * Drives the launcher activity under Robolectric and checks the storage, cache, config dialog,
 * resource monitor, permission, vibration, HTTP and notification jobs as the page's commands
 * trigger them. Most tests start the activity and hand JSON command arrays to the bridge object
 * registered on the main web view. They then drain the main looper so queued work has run before
 * they assert. Results are read back from the activity's controllers, the static AppRegistry
 * stores and preferences, the web view's last evaluated JavaScript, and local HttpServer
 * listeners. AppConfig and AppRegistry values are static, so a test sets the ones it relies on
 * before start().
 */
package com.telbero.android.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;
import com.telbero.android.app.AppRegistry;
import com.telbero.android.app.SGNavigationStackController;
import com.telbero.android.lib.R;
import com.telbero.android.lib.common.ResourceType;
import com.telbero.android.lib.config.AppConfig;
import com.telbero.android.lib.controller.appconfig.dialog.ConfigDialogFragment;
import com.telbero.android.lib.controller.cmdhandler.SGCommandHandler;
import com.telbero.android.lib.controller.appconfig.util.ConfigKeys;
import com.telbero.android.lib.controller.appconfig.util.ConfigUtils;
import com.telbero.android.lib.controller.monitor.MonitorEntry;
import com.telbero.android.lib.controller.notification.NotificationCenter;
import com.telbero.android.lib.controller.notification.NotificationListener;
import com.telbero.android.lib.controller.notification.event.EntryEvent;
import com.telbero.android.lib.controller.notification.event.NotificationEvent;
import com.telbero.android.lib.controller.permission.PermissionManager;
import com.telbero.android.lib.controller.utils.HttpUtils;
import com.telbero.android.lib.controller.webview.SGJavascriptInterface;
import com.telbero.android.lib.core.cache.CacheVariable;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The jobs of the storage, config, monitor and utility classes, from the start of the launcher,
 * with the page's part played through the main web view's bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class DataJobsTest {

    /**
     * The activity under test, set by start() or directly by a test; page() and lastEvent() go
     * through its main web view.
     */
    private SGNavigationStackController activity;

    private SGNavigationStackController start() {
        // setup() takes the activity through its lifecycle up to resumed and visible before get()
        // returns it.
        activity = Robolectric.buildActivity(SGNavigationStackController.class).setup().get();
        // Work posted during startup sits on the paused main looper until it is drained here, so
        // tests see the finished start.
        idle();
        return activity;
    }

    private static void idle() {
        // Runs every task queued on the main looper that is due now; delayed tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands a JSON command array to the main web view's bridge, as its page would. */
    private void page(String commands) {
        // Looks the bridge up under the name the page uses, so commands take the same path as a
        // page's call.
        SGJavascriptInterface bridge = (SGJavascriptInterface) shadowOf(activity.mainWebView)
                .getJavascriptInterface("SGJavascriptBridge");
        // The second argument is the version string the command array is dispatched for; draining
        // the looper afterwards lets any work the commands posted finish before the caller
        // asserts.
        bridge.dispatchCommandsStringForVersion(commands, "6.0");
        idle();
    }

    @Test
    public void pageSetByThePageIsServedFromCacheUntilItsKeyIsCleared() {
        start();
        page("[{\"c\":\"setPage\",\"p\":{\"pageId\":\"home\",\"content\":\"<p>home</p>\","
                + "\"baseUrl\":\"https://shop.example/\",\"bucket\":\"start\",\"maxAge\":60000}}]");
        // The stored page is read back by its pageId, and its data is the content string that was
        // set.
        assertEquals("<p>home</p>", activity.controllers.cacheService.getPage("home").data);

        // Clearing by key removes the page stored under that pageId.
        page("[{\"c\":\"clearCache\",\"p\":{\"keys\":[\"home\"]}}]");
        assertNull(activity.controllers.cacheService.getPage("home"));

        page("[{\"c\":\"setPage\",\"p\":{\"pageId\":\"home\",\"content\":\"<p/>\","
                + "\"baseUrl\":\"https://shop.example/\",\"bucket\":\"start\",\"maxAge\":60000}}]");
        // Clearing with only the bucket list given removes every page stored under bucket "start",
        // including this one.
        activity.clearCache(null, null, Collections.singletonList("start"), false);
        assertNull("cleared by its bucket", activity.controllers.cacheService.getPage("home"));
    }

    @Test
    public void webStorageEntryOfThePageIsAnsweredWithItsSerial() {
        start();
        // Both commands sit in one array and run in order, so the get finds the entry the set has
        // just stored.
        page("[{\"c\":\"setWebStorageEntry\",\"p\":{\"name\":\"cart\",\"value\":\"blue\",\"timeout\":60}},"
                + "{\"c\":\"getWebStorageEntry\",\"p\":{\"name\":\"cart\",\"serial\":7}}]");
        String js = lastEvent();
        // The answer carries the serial as a string, the value as JSON array text holding the
        // stored string, and an age of "0" right after the set.
        assertTrue(js, js.contains("\"webStorageResponse\",{\"serial\":\"7\",\"value\":\"[\\\"blue\\\"]\",\"age\":\"0\"}"));

        page("[{\"c\":\"getWebStorageEntry\",\"p\":{\"name\":\"none\",\"serial\":8}}]");
        js = lastEvent();
        // An unknown name still gets an answer with its serial, with value and age both null.
        assertTrue(js, js.contains("\"webStorageResponse\",{\"serial\":\"8\",\"value\":null,\"age\":null}"));
    }

    private String lastEvent() {
        // Events wait in the call helper until flushed; flushing evaluates them as JavaScript on
        // the web view, and idle() lets that run.
        activity.mainWebView.getEventCallHelper().flushEvents();
        idle();
        // Only the last evaluated script is returned, so it is the batch flushed just above.
        return shadowOf(activity.mainWebView).getLastEvaluatedJavascript();
    }

    @Test
    public void variableSetByTheServerIsStoredInTheNullScope() {
        start();
        // commands of a server answer run without a web view
        SGCommandHandler.getInstance().performCommands(new Gson().fromJson(
                "[{\"c\":\"setVariable\",\"p\":{\"name\":\"did\",\"value\":\"device-1\"}}]",
                new TypeToken<List<Map<String, Object>>>() { }.getType()), null);
        // The null scope is given as the string "null".
        assertEquals("device-1", AppRegistry.cacheStore.getVariable("did", "null").value);
        // Storing the variable named did also sets AppConfig.deviceId.
        assertEquals("device-1", AppConfig.deviceId);
    }

    @Test
    public void configDialogIsFilledFromPrefsAndConfirmed() throws Exception {
        final List<String> received = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port; the handler records each request body and
        // answers 200 with no body, as the -1 length means.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/other/", exchange -> {
            received.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        String other = "http://127.0.0.1:" + server.getAddress().getPort() + "/other/";
        // Kept so the restart below begins from the same apiUrl the first start saw.
        String resourceUrl = AppConfig.apiUrl;
        // Stored preferences the dialog must show as its initial values; ignoreCache 1 appears as
        // a checked box.
        AppRegistry.appPreferences.putString(ConfigKeys.appIdentifierPref, "shop1");
        AppRegistry.appPreferences.putString(ConfigKeys.apiServerUrlPref, "pg");
        AppRegistry.appPreferences.putInt(ConfigKeys.ignoreCachePref, 1);
        AppRegistry.appPreferences.putInt(ConfigKeys.nsLoggerPortPref, 5000);
        // A cache variable of the current identifier, expected to be gone once a new identifier is
        // confirmed.
        AppRegistry.cacheStore.putVariable(new CacheVariable("v", "null", "old"));
        // With debug on, start() opens the config dialog and holds back the start page until it is
        // answered.
        AppConfig.debug = true;
        start();
        View form = dialogView();
        assertNull("the start page waits for the configuration", activity.mainWebView);
        assertEquals("shop1", text(form, R.id.et_AppIdentifier));
        assertEquals("pg", text(form, R.id.et_ApiServerUrl));
        assertEquals("5000", text(form, R.id.et_NsLoggerPort));
        assertTrue(((CheckBox) form.findViewById(R.id.cb_IgnoreCache)).isChecked());

        ((EditText) form.findViewById(R.id.et_AppIdentifier)).setText("shop2");
        ((EditText) form.findViewById(R.id.et_ApiServerUrl)).setText(other);
        ((CheckBox) form.findViewById(R.id.cb_SaveConfig)).setChecked(true);
        ((EditText) form.findViewById(R.id.et_NsLoggerPort)).setText("80a");
        // 80a is no number, so the confirm is refused and the dialog stays open.
        form.findViewById(R.id.btn_ConfirmInput).performClick();
        idle();
        assertNotNull("a port that is no number is rejected", activity.getSupportFragmentManager().findFragmentByTag("sgAppConfig"));
        ((EditText) form.findViewById(R.id.et_NsLoggerPort)).setText("5000");
        // With a numeric port the confirm goes through, applying the entered values and, since the
        // save box is checked, storing them.
        form.findViewById(R.id.btn_ConfirmInput).performClick();
        idle();

        assertEquals("shop2", AppConfig.appIdentifier);
        assertEquals("shop2", AppRegistry.appPreferences.getString(ConfigKeys.appIdentifierPref, null));
        // savedConfigPref is 1 because the save box was checked.
        assertEquals(1, AppRegistry.appPreferences.getInt(ConfigKeys.savedConfigPref, 0));
        assertNull("the other app's cache is gone", AppRegistry.cacheStore.getVariable("old", "null"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("sgAppConfig"));
        try {
            assertEquals("configured: the start page is the entered server", other,
                    shadowOf(activity.mainWebView).getLastLoadedUrl());
            // A server request must arrive at the listener behind the entered URL.
            awaitRequest(received);

            // a restart with the saved configuration skips the dialog and uses it again
            AppConfig.apiUrl = resourceUrl;
            // Resetting the static identifier shows that the saved preferences, not the field,
            // decide the restart.
            AppConfig.appIdentifier = "shop1";
            // The saved config makes this start skip the dialog, so the web view exists right
            // away.
            start();
            assertEquals(other, shadowOf(activity.mainWebView).getLastLoadedUrl());
            assertEquals("shop2", AppConfig.appIdentifier);
            received.clear();
            awaitRequest(received);
        } finally {
            // Stopping in finally frees the port even when an assertion above fails.
            server.stop(0);
        }
        // The short server name pg resolves to a full server URL.
        assertEquals("https://rapid.shopgatepg.com/", ConfigUtils.resolveServerUrl("pg"));
    }

    /** Sends a server request as the app does and waits until the listener has received it. */
    private static void awaitRequest(List<String> received) throws InterruptedException {
        // Its request body names pushMessageRequest, which the check below looks for.
        AppRegistry.dispatcher.requestPushMessage("n1", "https://shop.example/push");
        // Polls at most 500 times 20 ms, about 10 s, because the request arrives at the listener
        // asynchronously.
        for (int i = 0; i < 500 && received.isEmpty(); i++) {
            Thread.sleep(20);
        }
        // Only the first recorded body is checked for the request name.
        assertTrue(received.toString(), !received.isEmpty() && received.get(0).contains("pushMessageRequest"));
    }

    @Test
    public void configDialogCancelledKeepsTheStoredConfig() {
        // The identifier the dialog starts from; debug on makes the dialog appear.
        AppRegistry.appPreferences.putString(ConfigKeys.appIdentifierPref, "shop1");
        AppConfig.debug = true;
        // Kept to show that cancelling leaves the static identifier as it was.
        String appIdentifier = AppConfig.appIdentifier;
        // the dialog is still open after the activity is recreated, as on a rotation
        activity = Robolectric.buildActivity(SGNavigationStackController.class).setup().recreate().get();
        idle();
        // After recreation there is exactly one fragment, so the dialog was restored and not added
        // a second time.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        View form = dialogView();
        ((EditText) form.findViewById(R.id.et_AppIdentifier)).setText("shop2");
        // Cancel drops the edited identifier and goes on with the stored config.
        form.findViewById(R.id.btn_CancelInput).performClick();
        idle();

        assertEquals("shop1", AppRegistry.appPreferences.getString(ConfigKeys.appIdentifierPref, null));
        assertEquals(appIdentifier, AppConfig.appIdentifier);
        // Cancelling still lets the start page load.
        assertNotNull(activity.mainWebView);
    }

    private View dialogView() {
        // If no fragment has the tag sgAppConfig, the getDialog() call below throws a
        // NullPointerException.
        ConfigDialogFragment dialog = (ConfigDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("sgAppConfig");
        // The form's fields are looked up from the dialog window's decor view.
        return dialog.getDialog().getWindow().getDecorView();
    }

    private static String text(View form, int id) {
        // Current text of the EditText with that id inside the form.
        return ((EditText) form.findViewById(id)).getText().toString();
    }

    @Test
    public void monitorRunsItsCommandsWhenItsEntriesFinish() {
        start();
        // The same entry object goes with both the start and the finished event below.
        MonitorEntry entry = new MonitorEntry() {
        };
        // with no monitor started, stopping one is no failure
        page("[{\"c\":\"stopMonitoringResources\",\"p\":{\"onCompletion\":[]}}]");
        // Any ERROR line logged under the SGCommandHandler tag would mean the stop failed.
        assertTrue(ShadowLog.getLogsForTag("SGCommandHandler").stream().noneMatch(log -> log.type == Log.ERROR));
        page("[{\"c\":\"startMonitoringResources\",\"p\":{}}]");
        // A PAGE_START event leaves the entry pending, so the stop below must hold back its
        // commands.
        AppRegistry.notificationCenter.dispatch("sgResourceMonitor", new EntryEvent(entry, ResourceType.PAGE_START));
        page("[{\"c\":\"stopMonitoringResources\",\"p\":{\"onCompletion\":"
                + "[{\"c\":\"setWebStorageEntry\",\"p\":{\"name\":\"done\",\"value\":1}}]}}]");
        // The onCompletion command has not stored its entry yet.
        assertNull("an entry is pending", AppRegistry.cacheStore.getWebStorage("done", "1"));

        // PAGE_FINISHED ends the only pending entry, which releases the held commands.
        AppRegistry.notificationCenter.dispatch("sgResourceMonitor", new EntryEvent(entry, ResourceType.PAGE_FINISHED));
        idle();
        assertNotNull(AppRegistry.cacheStore.getWebStorage("done", "1"));
    }

    @Test
    public void monitorRunsItsCommandsOnTimeout() throws Exception {
        start();
        page("[{\"c\":\"startMonitoringResources\",\"p\":{}}]");
        AppRegistry.notificationCenter.dispatch("sgResourceMonitor",
                new EntryEvent(new MonitorEntry() {
                }, ResourceType.PAGE_START));
        // This entry never gets a finished event, so only the timeout of 0.05 can run the
        // commands.
        page("[{\"c\":\"stopMonitoringResources\",\"p\":{\"timeout\":0.05,\"onCompletion\":"
                + "[{\"c\":\"setWebStorageEntry\",\"p\":{\"name\":\"done\",\"value\":1}}]}}]");

        // Waits up to 5 s of real time, draining the looper each round so work the timeout posts
        // gets to run.
        long end = System.currentTimeMillis() + 5000;
        while (AppRegistry.cacheStore.getWebStorage("done", "1") == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        assertNotNull(AppRegistry.cacheStore.getWebStorage("done", "1"));
    }

    @Test
    public void permissionGrantReachesItsCallback() {
        start();
        final boolean[] granted = {false};
        // A permission not yet granted makes requestPermission return false and start a request
        // with code 42.
        assertFalse(PermissionManager.getInstance().requestPermission(Manifest.permission.CAMERA, 42,
                result -> granted[0] = result));
        assertEquals(42, shadowOf(activity).getLastRequestedPermission().requestCode);

        Application app = RuntimeEnvironment.getApplication();
        // The grant is set on the shadow application first so later checks see it, then the result
        // is delivered as the system would deliver it.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(42, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The callback given with code 42 received the granted result.
        assertTrue(granted[0]);
        // Once granted, requestPermission returns true even for a new code.
        assertTrue("granted: no second request", PermissionManager.getInstance()
                .requestPermission(Manifest.permission.CAMERA, 43, result -> { }));
    }

    @Test
    public void vibrationPatternsOnceTwiceThrice() {
        start();
        String[] styles = {"once", "twice", "thrice"};
        // Each pattern is a 0 wait and a 400 pulse, with one more 400 pause and 400 pulse for each
        // extra vibration.
        long[][] patterns = {{0, 400}, {0, 400, 400, 400}, {0, 400, 400, 400, 400, 400}};
        for (int i = 0; i < styles.length; i++) {
            page("[{\"c\":\"vibrate\",\"p\":{\"style\":\"" + styles[i] + "\"}}]");
            // The shadow vibrator keeps the pattern of its last call.
            assertArrayEquals(patterns[i], shadowOf(activity.controllers.vibrationController.vibrator).getPattern());
        }
    }

    @Test
    public void postRequestReachesTheGivenUrl() throws Exception {
        // Index 0 holds the method, 1 the query string and 2 the body.
        final String[] received = new String[3];
        // Counted down only after the answer is sent, so the test waits for the whole handler.
        final CountDownLatch done = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/track", exchange -> {
            received[0] = exchange.getRequestMethod();
            received[1] = exchange.getRequestURI().getQuery();
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                received[2] = body.toString("UTF-8");
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            done.countDown();
        });
        server.start();
        try {
            // The second argument arrives as the URL query and the third as the POST body, as the
            // check below shows.
            HttpUtils.postRequest("http://127.0.0.1:" + server.getAddress().getPort() + "/track", "a=1", "payload");
            // Waits at most 10 s; false means the request never arrived.
            assertTrue(done.await(10, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
        // Read after the wait, which guarantees the handler thread wrote all three values first.
        assertArrayEquals(new String[]{"POST", "a=1", "payload"}, received);
    }

    @Test
    public void notificationsReachRegisteredListenersOnly() {
        NotificationCenter center = AppRegistry.notificationCenter;
        final List<NotificationEvent> first = new ArrayList<>();
        final List<NotificationEvent> other = new ArrayList<>();
        NotificationListener firstListener = first::add;
        // Registering the same listener twice still gives one delivery per dispatch, as the size
        // check shows.
        center.register("sgTest", firstListener);
        center.register("sgTest", firstListener);
        center.register("sgOther", other::add);

        // The entry may be null here; only the deliveries are counted.
        EntryEvent event = new EntryEvent(null, ResourceType.ENTRY_ADDED);
        center.dispatch("sgTest", event);
        // After unregistering, the second dispatch must not reach the listener.
        center.unregister("sgTest", firstListener);
        center.dispatch("sgTest", event);

        assertEquals("once, while registered", 1, first.size());
        // A listener under another name gets nothing.
        assertTrue(other.isEmpty());
    }
}
