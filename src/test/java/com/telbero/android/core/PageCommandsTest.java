/*
 * Drives the launcher activity under Robolectric and checks what the app does when a page sends
 * each command through the JavaScript bridge: page loading, delayed commands, alerts,
 * notifications, the menu bar, the splash screen, deep links, location and input. Each test starts
 * a fresh activity with start(), sends JSON command lists built by cmd, then runs the main looper
 * with idle or idleFor so that posted work and timeouts fire. Results are read from the view tree,
 * from the last script evaluated in a web view, or from the shadows of system services. A page
 * gets events only after it has registered for them and sent onload, so the event tests call
 * pageReady or send both commands themselves first.
 */
package com.telbero.android.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.telbero.android.app.SGNavigationStackController;
import com.telbero.android.lib.controller.LayerController;
import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.lib.view.custom.container.SGMenuBarContainer;
import com.telbero.android.lib.view.custom.layer.AnimatedLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The page commands of the core and the app events, each sent as a page sends it.
 */
@RunWith(RobolectricTestRunner.class)
public class PageCommandsTest extends CoreTestSupport {

    /**
     * A one-command list that opens a fixed URL. Tests nest it as the cmds of other commands and
     * count pages() to see whether it ran: each run adds one page to the main content, which
     * starts with the main web view alone.
     */
    static final String OPEN_X = "[{\"c\":\"openPage\",\"p\":{\"src\":\"https://shop.example/x\"}}]";

    /** The page of the main web view registers for events and finishes loading. */
    private void pageReady(String... events) {
        // String.join builds the JSON array of event names. With no names, as in the location
        // test, the join is empty and the list holds a single empty name.
        send(cmd("registerEvents", "{\"events\":[\"" + String.join("\",\"", events) + "\"]}"));
        // Sending onload after registering marks the page as loaded, so the app evaluates queued
        // and later events in it.
        send(cmd("onload", "{}"));
    }

    @Test
    public void onloadDeliversTheEventsQueuedWhileLoading() {
        start();
        send(cmd("registerEvents", "{\"events\":[\"basketChanged\"]}"));
        // The page has registered but has not loaded yet, so the broadcast is held back rather
        // than evaluated.
        send(cmd("broadcastEvent", "{\"event\":\"basketChanged\",\"parameters\":[3]}"));
        assertFalse(lastScript(main).contains("basketChanged"));

        // onload flushes the held events into the page, which makes basketChanged appear in the
        // last script.
        send(cmd("onload", "{}"));
        assertTrue(lastScript(main).contains("basketChanged"));
    }

    @Test
    public void backgroundAndForegroundEventsTellTheSecondsAway() throws InterruptedException {
        start();
        pageReady("applicationDidEnterBackground", "applicationWillEnterForeground");

        // Pausing and stopping the activity is what sends the background event.
        controller.pause().stop();
        assertTrue(lastScript(main).contains("applicationDidEnterBackground"));

        // the app measures the time away with the real clock
        Thread.sleep(1100);
        // The sleep of 1100 ms is more than one second, so the foreground event reports 1 whole
        // second away, as the next assertion expects.
        controller.restart().start().resume();
        // The script itself is the failure message, so a failing run shows the parameter that was
        // actually sent.
        assertTrue(lastScript(main), lastScript(main).contains("\"applicationWillEnterForeground\",[1]"));
    }

    @Test
    public void replaceRefreshAndExternPages() {
        start();
        // replacePage loads the new source into the main web view itself instead of adding a page.
        send(cmd("replacePage", "{\"src\":\"https://shop.example/other\"}"));
        assertEquals("https://shop.example/other", lastUrl(main));

        // Loading about:blank changes the last loaded URL, so the next assertion passes only if
        // refreshPage reloads the replaced source.
        main.loadUrl("about:blank");
        send(cmd("refreshPage", "{}"));
        assertEquals("https://shop.example/other", lastUrl(main));

        // openPageExtern hands the URL to another activity with an ACTION_VIEW intent instead of
        // loading it in the app.
        send(cmd("openPageExtern", "{\"src\":\"https://maps.example/\"}"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://maps.example/"), intent.getData());
    }

    @Test
    public void commandsRunAfterTheirDelayOnly() {
        start();
        // The delay is in seconds. With 2, nothing has run after 1.5 s, and the page is there
        // after 2.1 s.
        send(cmd("performCommandsAfterDelay", "{\"delay\":2,\"cmds\":" + OPEN_X + "}"));
        idleFor(1500);
        assertEquals(1, pages().size());
        idleFor(600);
        assertEquals(2, pages().size());

        // a negative delay runs nothing, no delay runs at once
        send(cmd("performCommandsAfterDelay", "{\"delay\":-1,\"cmds\":" + OPEN_X + "}"));
        // Even after five seconds the command with a negative delay has not run.
        idleFor(5000);
        assertEquals(2, pages().size());
        // A delay of 0 runs the commands within the idle() of send, so no extra idleFor is needed.
        send(cmd("performCommandsAfterDelay", "{\"delay\":0,\"cmds\":" + OPEN_X + "}"));
        assertEquals(3, pages().size());
    }

    @Test
    public void alertButtonRunsItsCommandsAndTimeoutRunsTheTimeoutCommands() {
        start();
        send(cmd("showAlert", "{\"title\":\"Sale\",\"buttons\":[{\"title\":\"Show\",\"cmds\":" + OPEN_X + "}]}"));
        // find returns the first Button in the activity's content, which here is the alert's only
        // button.
        Button button = find(Button.class);
        assertEquals("Show", button.getText().toString());
        button.performClick();
        // The extra second lets the dismissal finish before the button is checked to be gone.
        idleFor(1000);
        assertNull(find(Button.class));
        assertEquals(2, pages().size());

        // The alert has no buttons and a timeout of 3 s. After 2 s its layer is still up; after 4
        // s it is gone and the timeout commands have opened the third page.
        send(cmd("showAlert", "{\"message\":\"Wait\",\"timeout\":3,\"buttons\":[],\"sgcmdOnTimeout\":{\"cmds\":" + OPEN_X + "}}"));
        idleFor(2000);
        assertFalse(LayerController.getInstance().isEmpty());
        idleFor(2000);
        assertTrue(LayerController.getInstance().isEmpty());
        assertEquals(3, pages().size());
    }

    @Test
    public void presentNotificationShowsItsPageUntilTheTimeout() {
        start();
        // content without notificationParams or baseUrl fails the spec
        send(cmd("presentNotification", "{\"presentationType\":\"pushTop\",\"src\":\"n\",\"content\":\"<p>x</p>\"}"));
        assertNull(find(AnimatedLayer.class));

        // The timeout is 2 s, so after idleFor(2500) the layer must have closed.
        send(cmd("presentNotification", "{\"presentationType\":\"pushTop\",\"src\":\"https://shop.example/note\",\"timeout\":2,\"speedFactor\":2}"));
        AnimatedLayer layer = find(AnimatedLayer.class);
        assertEquals("https://shop.example/note", lastUrl(layer.webView));
        idleFor(2500);
        assertNull(find(AnimatedLayer.class));
        // Either the notification's web view is marked deallocated, or no layers remain.
        assertTrue(layer.webView.deallocated || LayerController.getInstance().isEmpty());
    }

    @Test
    public void menuBarLoadsShowsAndKeepsItsHeightFree() {
        start();
        send(cmd("setMenuBar", "{\"src\":\"https://shop.example/menu\"}"));
        // setMenuBar puts the bar's container into the menu bar group but keeps it hidden until
        // showMenuBar.
        SGMenuBarContainer menu = (SGMenuBarContainer) activity.viewGroupMenuBar.getChildAt(0);
        assertEquals(View.GONE, menu.getVisibility());

        send(cmd("showMenuBar", "{\"animation\":\"none\"}"));
        SGWebView menuPage = find(menu, SGWebView.class);
        assertEquals("https://shop.example/menu", lastUrl(menuPage));
        // This plays the menu page reporting its content height of 50.
        menuPage.onHeightChanged(50);
        assertEquals(View.VISIBLE, menu.getVisibility());
        // The main content gets a bottom padding equal to the bar's height, so the bar does not
        // sit over the pages; hiding the bar sets it back to 0.
        assertEquals(50, activity.viewMainContent.getPaddingBottom());

        send(cmd("hideMenuBar", "{\"animation\":\"none\"}"));
        assertEquals(View.GONE, menu.getVisibility());
        assertEquals(0, activity.viewMainContent.getPaddingBottom());
    }

    @Test
    public void splashScreenIsSetHiddenAndShownAgain() {
        start();
        // The splash screen is visible from the start, before any setSplashScreen.
        assertEquals(View.VISIBLE, activity.splashScreenContainer.getVisibility());
        send(cmd("setSplashScreen", "{\"src\":\"https://shop.example/splash\"}"));
        assertEquals("https://shop.example/splash", lastUrl(activity.splashScreenContainer.webView));

        send(cmd("hideSplashScreen", "{}"));
        // The second of idling lets the hide finish before the visibility and the appState flag
        // are checked.
        idleFor(1000);
        assertEquals(View.GONE, activity.splashScreenContainer.getVisibility());
        assertTrue(activity.controllers.appState.splashHidden);

        send(cmd("showSplashScreen", "{}"));
        assertEquals(View.VISIBLE, activity.splashScreenContainer.getVisibility());
        assertFalse(activity.controllers.appState.splashHidden);
    }

    @Test
    public void deepLinkWaitsForTheSplashScreenAndEndsWithItsResponse() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("app19209://product/7"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // This asks the package manager which activity the manifest routes a browsable VIEW intent
        // for this link to.
        ActivityInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(link, 0).get(0).activityInfo;
        assertEquals(SGNavigationStackController.class.getName(), launcher.name);
        // With singleTask, a later link arrives as onNewIntent in the running launcher, which the
        // test plays with controller.newIntent.
        assertEquals("a link reaches the running launcher", ActivityInfo.LAUNCH_SINGLE_TASK, launcher.launchMode);
        start(link);
        // A link that arrives while the splash screen is up is kept in pendingUri instead of being
        // delivered.
        assertNotNull("waits for the splash screen", activity.controllers.deepLinkController.pendingUri);

        // no page takes the link: the screen stays free
        send(cmd("hideSplashScreen", "{}"));
        assertFalse(lastScript(main).contains("product/7"));
        assertNotEquals(View.VISIBLE, activity.interjectionOverlay.getVisibility());

        // Only now does a page register for the deep link event and load. The same link is then
        // sent again to the running activity.
        pageReady("applicationDidReceiveDeepLink");
        controller.newIntent(link);
        idle();
        // The event carries the link with JSON-escaped slashes and its serial, 1, which the page
        // uses in its responses.
        assertTrue(lastScript(main).contains("\"applicationDidReceiveDeepLink\",[\"app19209:\\/\\/product\\/7\",1]"));
        // The interjection overlay stays up while the link is being handled.
        assertEquals(View.VISIBLE, activity.interjectionOverlay.getVisibility());

        // The response with the matching serial runs its commands, which opens one page.
        send(cmd("deepLinkResponse", "{\"linkSerial\":1,\"cmds\":" + OPEN_X + "}"));
        assertEquals(2, pages().size());
        // A finish with serial 2 does not match link 1, so the overlay stays. Only serial 1 hides
        // it.
        send(cmd("deepLinkResponseFinished", "{\"linkSerial\":2}"));
        assertEquals(View.VISIBLE, activity.interjectionOverlay.getVisibility());
        send(cmd("deepLinkResponseFinished", "{\"linkSerial\":1}"));
        assertEquals(View.GONE, activity.interjectionOverlay.getVisibility());
    }

    @Test
    public void getLocationAnswersWithAnAccurateFixOrTheBestAtTheTimeout() {
        start();
        pageReady();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The last known fix has an accuracy of 50 m, worse than the 10 m asked for next, so no
        // locationResponse is sent yet.
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, location(52.5, 50f));

        send(cmd("getLocation", "{\"minAccuracy\":10}"));
        assertFalse(lastScript(main).contains("locationResponse"));
        // A fix with 5 m meets minAccuracy 10, so it is answered at once with its latitude of
        // 52.6.
        locations.simulateLocation(location(52.6, 5f));
        idle();
        assertTrue(lastScript(main).contains("\"latitude\":52.6"));

        // No fix reaches 1 m. When the 2 s timeout passes, the best fix known so far (5 m) is sent
        // instead.
        send(cmd("getLocation", "{\"minAccuracy\":1,\"timeout\":2}"));
        idleFor(2100);
        assertTrue(lastScript(main).contains("\"accuracy\":5"));
    }

    private static Location location(double latitude, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(13.4);
        location.setAccuracy(accuracy);
        // The fix is stamped with the current time.
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void inputCommandsOfThePage() {
        start();
        // The keyboard commands act on the focused view, so main is made the current focus first.
        shadowOf(activity).setCurrentFocus(main);
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        send(cmd("toggleKeyboard", "{\"mode\":true}"));
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        send(cmd("toggleKeyboard", "{\"mode\":false}"));
        assertFalse(shadowOf(keyboard).isSoftInputVisible());

        send(cmd("setScrollingEnabled", "{\"enabled\":false}"));
        assertFalse(main.isVerticalScrollBarEnabled());

        send(cmd("setTouchInputEnabled", "{\"enabled\":false}"));
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        // While touch input is disabled, a listener consumes the touch by returning true. Enabling
        // it again removes the listener.
        assertTrue(shadowOf(main).getOnTouchListener().onTouch(main, touch));
        send(cmd("setTouchInputEnabled", "{\"enabled\":true}"));
        assertNull(shadowOf(main).getOnTouchListener());

        send(cmd("vibrate", "{\"style\":\"twice\"}"));
        // A vibrator pattern alternates off and on times in ms, so "twice" is no wait, 400 on, 400
        // off and 400 on.
        assertArrayEquals(new long[]{0, 400, 400, 400},
                shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());

        send(cmd("shareItem", "{\"title\":\"Shoe\",\"deepLink\":\"shop://p/1\",\"imageURL\":\"https://img.example/1.png\"}"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The started activity is a chooser, and the share intent is wrapped in its EXTRA_INTENT.
        // The deep link becomes the shared text.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("shop://p/1", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
