/*
 * Drives the analytics commands through the main web view's JavaScript bridge, as a page sends
 * them, and checks what each tracker received by reading Robolectric's captured log. Each test
 * starts the launcher, takes its bridge and clears the log, so only events caused by the test's
 * own commands are counted. Commands are written with single quotes and joined into one JSON array
 * by send, which swaps the quotes for double ones and idles the main looper so posted work
 * finishes before the assertions. Facebook events are read from the AppEvents tag, and AppsFlyer
 * events from the AppsFlyerTracker tag filtered by tracker name.
 */
package com.telbero.android.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telbero.android.app.AppRegistry;
import com.telbero.android.app.SGNavigationStackController;
import com.telbero.android.lib.controller.analytics.trackers.appsflyer.AppsFlyerTracker;
import com.telbero.android.lib.controller.tracking.tracker.Tracker;
import com.telbero.android.lib.controller.tracking.tracker.facebook.FacebookTracker;
import com.telbero.android.lib.controller.webview.SGJavascriptInterface;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The analytics commands as a page sends them through the bridge. What reaches the Facebook
 * tracker is read from the Facebook app-events stand-in's log, what reaches an AppsFlyer tracker
 * from that tracker's log.
 */
@RunWith(RobolectricTestRunner.class)
// the user timings' clock (System.currentTimeMillis) follows Robolectric's clock in these packages
@Config(instrumentedPackages = {"com.telbero.android.lib.controller.tracking", "com.telbero.android.lib.controller.cmdhandler"})
public class AnalyticsCommandsTest {

    // One cart line shared by several tests: gross price 12 and net price 10 at quantity 2, so a
    // tracker at gross prices sums 24 and one at net prices sums 20.
    private static final String ITEM = "{'type':'product','name':'Shirt','id':'s1','priceNet':10,'priceGross':12,'quantity':2,'currency':'EUR'}";
    // A configureEvents object with every event kind set to false, so a tracker added with it
    // should log nothing, whatever is sent.
    private static final String ALL_OFF = "{'pageView':false,'customEvent':false,'timedEvent':false,'addToCart':false,"
            + "'initiateCheckout':false,'purchase':false,'share':false,'like':false,'invite':false,'search':false,"
            + "'campaign':false,'addToWishlist':false,'addedPaymentInfo':false,'completedRegistration':false,"
            + "'login':false,'openedFromPushNotification':false}";
    // A plain page view with no restrictions, sent by several tests; it is built during class
    // initialisation, which is why cmd is static.
    private static final String PAGEVIEW = cmd("analyticsLogPageview", "{'type':'article','id':'a1','name':'Home'}");

    // The bridge the main web view registered under SGJavascriptBridge; every command in these
    // tests goes through it.
    private SGJavascriptInterface bridge;

    @Before
    public void startApp() {
        SGNavigationStackController activity = Robolectric.buildActivity(SGNavigationStackController.class).setup().get();
        // Lets the work posted during start-up run before the bridge is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        bridge = (SGJavascriptInterface) shadowOf(activity.mainWebView).getJavascriptInterface("SGJavascriptBridge");
        // Start-up may already write to the log; clearing it here makes the event counts below
        // start from zero.
        ShadowLog.clear();
    }

    @Test
    public void addFacebookReportsToFacebookAppEventsAtNetOrGrossPrices() {
        // The Google tracker is sent too, yet only fb and fbNet are expected in trackers, and the
        // add-to-cart should reach both Facebook trackers in the order they were added.
        send(cmd("analyticsAddFacebook", "{'trackerName':'fb'}"),
                cmd("analyticsAddFacebook", "{'trackerName':'fbNet','useNetPrices':true}"),
                cmd("analyticsAddGoogle", "{'propertyId':'UA-1','trackerName':'ga'}"),
                cmd("analyticsLogAddToCart", "{'items':[" + ITEM + "]}"));

        // Compared as a list, so key order matters: trackers is expected to iterate in the order
        // the trackers were added.
        assertEquals(Arrays.asList("fb", "fbNet"), new ArrayList<>(AppRegistry.analyticsManager.trackers.keySet()));
        assertTrue(AppRegistry.analyticsManager.trackers.get("fb") instanceof FacebookTracker);
        List<String> events = facebookEvents();
        assertEquals(2, events.size());
        // Both trackers report the same item data; they differ only in the summed value checked
        // next.
        for (String event : events) {
            assertTrue(event, event.startsWith("fb_mobile_add_to_cart ") && event.contains("fb_currency=EUR")
                    && event.contains("fb_num_items=2") && event.contains("fb_content_id=[\"s1\"]"));
        }
        // fb uses gross prices, 12 × 2 = 24.0; fbNet sets useNetPrices, so 10 × 2 = 20.0.
        assertTrue(events.get(0).contains("_valueToSum=24.0"));
        assertTrue(events.get(1).contains("_valueToSum=20.0"));

        // a second tracker of a taken name is not added
        Tracker fb = AppRegistry.analyticsManager.trackers.get("fb");
        // The differing configureEvents is dropped along with the rejected add, so the tracker
        // that was kept still tracks add-to-cart.
        send(cmd("analyticsAddFacebook", "{'trackerName':'fb','configureEvents':{'addToCart':false}}"));
        assertSame(fb, AppRegistry.analyticsManager.trackers.get("fb"));
        assertTrue(fb.tracksAddToCart);
    }

    @Test
    public void addAppsFlyerOncePerNameUntilRemoveTrackerResetsIt() {
        // The first AppsFlyer tracker under the name af, with devKey key1.
        send(cmd("analyticsAddAppsFlyer", "{'trackerName':'af','devKey':'key1'}"));
        Tracker af = AppRegistry.analyticsManager.trackers.get("af");
        assertTrue(af instanceof AppsFlyerTracker);
        // The re-add with key2 is ignored, and the page view is logged once, by the original
        // tracker, as the event name followed by its parameter map.
        send(cmd("analyticsAddAppsFlyer", "{'trackerName':'af','devKey':'key2'}"), PAGEVIEW);
        assertSame(af, AppRegistry.analyticsManager.trackers.get("af"));
        assertEquals(Collections.singletonList("pageview {type=article, id=a1, name=Home}"), appsFlyerEvents("af"));

        // After removal the page view has no tracker to reach, so the AppsFlyer log still holds
        // only the earlier entry.
        send(cmd("analyticsRemoveTracker", "{'trackerName':'af'}"), PAGEVIEW);
        assertTrue(AppRegistry.analyticsManager.trackers.isEmpty());
        assertEquals(1, appsFlyerEvents("af").size());

        // With the name free again, a new tracker object is created instead of the removed one
        // coming back.
        send(cmd("analyticsAddAppsFlyer", "{'trackerName':'af','devKey':'key3'}"));
        assertNotSame(af, AppRegistry.analyticsManager.trackers.get("af"));
    }

    @Test
    public void configureTrackerEventsTurnsEventsOffAndOn() {
        // The tracker is added with page views off, so the page view that follows produces no
        // Facebook event.
        send(cmd("analyticsAddFacebook", "{'trackerName':'fb','configureEvents':{'pageView':false}}"), PAGEVIEW);
        assertTrue(facebookEvents().isEmpty());

        // Switching pageView back on for the named tracker makes the next page view arrive as
        // fb_mobile_content_view.
        send(cmd("analyticsConfigureTrackerEvents", "{'trackerName':'fb','configureEvents':{'pageView':true}}"), PAGEVIEW);
        assertEquals(1, facebookEvents().size());
        assertTrue(facebookEvents().get(0).startsWith("fb_mobile_content_view "));
    }

    @Test
    public void everyLogCommandReachesEachTrackerThatTracksIt() {
        // One Facebook tracker that tracks everything and one AppsFlyer tracker with every event
        // kind off, followed by sixteen log commands, each expected to yield exactly one Facebook
        // event in send order.
        send(cmd("analyticsAddFacebook", "{'trackerName':'fb'}"),
                cmd("analyticsAddAppsFlyer", "{'trackerName':'afOff','devKey':'k','configureEvents':" + ALL_OFF + "}"),
                PAGEVIEW,
                cmd("analyticsLogEvent", "{'shortName':'teaser_click','category':'c','action':'a','name':'n'}"),
                cmd("analyticsLogAddToCart", "{'items':[" + ITEM + "]}"),
                cmd("analyticsLogAddToWishlist", "{'items':[" + ITEM + "]}"),
                cmd("analyticsLogInitiatedCheckout", "{'valueNet':10,'valueGross':12,'currency':'EUR'}"),
                cmd("analyticsLogAddedPaymentInfo", "{'success':true}"),
                cmd("analyticsLogPurchase", "{'id':'o1','affiliation':'shop','revenueGross':12,'revenueNet':10,'tax':2,"
                        + "'shippingGross':0,'shippingNet':0,'currency':'EUR','items':[" + ITEM + "]}"),
                cmd("analyticsLogSearch", "{'query':'shirt','success':true}"),
                cmd("analyticsLogCompletedRegistration", "{'registrationMethod':'mail'}"),
                cmd("analyticsLogLike", "{'type':'article','id':'a1','network':'fb'}"),
                cmd("analyticsLogShare", "{'type':'article','id':'a1','network':'mail'}"),
                cmd("analyticsLogInvite", "{'type':'app','id':'i1','network':'sms'}"),
                cmd("analyticsSetCampaignWithUrl", "{'url':'https://example.org/?utm_campaign=spring'}"),
                cmd("analyticsLogLogin", "{'type':'facebook'}"),
                cmd("analyticsLogOpenedFromPushNotification", "{'customParams':{'campaign':'p1'}}"),
                cmd("analyticsLogUserTiming", "{'category':'c','action':'a','name':'n','value':12.9}"));

        // Each event reads "name Bundle[...]", and the name is the text before the first space.
        List<String> names = new ArrayList<>();
        for (String event : facebookEvents()) {
            names.add(event.substring(0, event.indexOf(' ')));
        }
        // analyticsLogEvent takes its shortName as the event name, while like, share, invite,
        // campaign, login and the user timing appear under plain names rather than fb_mobile ones.
        assertEquals(Arrays.asList("fb_mobile_content_view", "teaser_click", "fb_mobile_add_to_cart",
                "fb_mobile_add_to_wishlist", "fb_mobile_initiated_checkout", "fb_mobile_add_payment_info",
                "fb_mobile_purchase", "fb_mobile_search", "fb_mobile_complete_registration", "like", "share", "invite",
                "campaign", "login", "fb_mobile_push_opened", "timedEvent"), names);
        List<String> events = facebookEvents();
        // Index 6 is the purchase: its order id and its gross revenue of 12 are passed on.
        assertTrue(events.get(6).contains("fb_order_id=o1") && events.get(6).contains("_valueToSum=12.0"));
        // Index 12 is the campaign, which carries the whole URL; index 13 is the login, whose type
        // becomes fb_content_type; index 14 is the push open, which carries its customParams.
        assertTrue(events.get(12).contains("url=https://example.org/?utm_campaign=spring"));
        assertTrue(events.get(13).contains("fb_content_type=facebook"));
        assertTrue(events.get(14).contains("campaign=p1"));
        // Index 15 is the user timing: the sent value 12.9 is expected to arrive as time=12.0.
        assertTrue(events.get(15).contains("time=12.0"));
        // The all-off AppsFlyer tracker logged nothing for any of the sixteen commands.
        assertTrue(appsFlyerEvents("afOff").isEmpty());
    }

    @Test
    public void restrictionsLeaveInTheNamedOrTheOtherTrackers() {
        // blacklist true excludes the named trackers, so this page view skips fb and reaches afR.
        send(cmd("analyticsAddFacebook", "{'trackerName':'fb'}"),
                cmd("analyticsAddAppsFlyer", "{'trackerName':'afR','devKey':'k'}"),
                cmd("analyticsLogPageview", "{'type':'t','id':'i','name':'blacklisted',"
                        + "'restrictions':{'blacklist':true,'trackers':['fb']}}"));
        assertEquals(0, facebookEvents().size());
        assertEquals(1, appsFlyerEvents("afR").size());

        // blacklist false keeps only the named trackers, so fb gets this page view and afR's count
        // stays at 1.
        send(cmd("analyticsLogPageview", "{'type':'t','id':'i','name':'whitelisted',"
                + "'restrictions':{'blacklist':false,'trackers':['fb']}}"));
        assertEquals(1, facebookEvents().size());
        assertEquals(1, appsFlyerEvents("afR").size());

        // Without restrictions the page view reaches both trackers, raising each count by one.
        send(PAGEVIEW);
        assertEquals(2, facebookEvents().size());
        assertEquals(2, appsFlyerEvents("afR").size());
    }

    @Test
    public void eventsBufferedUntilEndBufferingReachTrackersAddedLater() {
        // No tracker exists yet, so these events are held back. When fb is added it receives the
        // buffered page view, but not the search, whose restriction excludes fb, and the session
        // start yields no Facebook event.
        send(PAGEVIEW,
                cmd("analyticsLogSearch", "{'query':'q','restrictions':{'blacklist':true,'trackers':['fb']}}"),
                cmd("analyticsSetSessionStart", "{'name':'s'}"),
                cmd("analyticsAddFacebook", "{'trackerName':'fb'}"));
        // A single event: the buffered page view.
        assertEquals(1, facebookEvents().size());
        assertTrue(facebookEvents().get(0).startsWith("fb_mobile_content_view "));

        // After analyticsEndBuffering the like reaches fb at once, and fbLate, added later, gets
        // no replay of earlier events; both log under AppEvents, so a replay would show up as
        // extra entries.
        send(cmd("analyticsEndBuffering", "{}"),
                cmd("analyticsLogLike", "{'type':'article','id':'a1','network':'fb'}"),
                cmd("analyticsAddFacebook", "{'trackerName':'fbLate'}"));
        assertEquals(2, facebookEvents().size());
        assertTrue(facebookEvents().get(1).startsWith("like "));
    }

    @Test
    public void userTimingEndReportsTheSecondsSinceItsStart() {
        // The same category, action and name identify the timing at start and end; the start's
        // customParams are expected to be merged with the end's.
        String start = cmd("analyticsLogUserTimingStart", "{'category':'page','action':'load','name':'home','customParams':{'a':'1'}}");
        send(cmd("analyticsAddFacebook", "{'trackerName':'fb'}"), start);
        // Advances Robolectric's clock by 2000 ms; the instrumented packages read this clock as
        // System.currentTimeMillis.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // a second start of an open timing keeps the first start time
        send(start);
        // After another 1500 ms, 3500 ms have passed since the first start, reported below as
        // time=3.0; counted from the second start it would only be 1.5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // Only the first end is expected to produce an event; the second end, for the same timing,
        // adds none.
        send(cmd("analyticsLogUserTimingEnd", "{'category':'page','action':'load','name':'home','customParams':{'b':'2'}}"),
                cmd("analyticsLogUserTimingEnd", "{'category':'page','action':'load','name':'home'}"));

        assertEquals(1, facebookEvents().size());
        String event = facebookEvents().get(0);
        assertTrue(event, event.startsWith("timedEvent ") && event.contains("time=3.0") && event.contains("category=page")
                && event.contains("action=load") && event.contains("name=home") && event.contains("a=1") && event.contains("b=2"));
    }

    @Test
    public void sessionAndUserIdAreLoggedByTheManagerOnly() {
        // Session start, user id and session end are expected to go to the manager only and not to
        // any tracker.
        send(cmd("analyticsAddFacebook", "{'trackerName':'fb'}"),
                cmd("analyticsSetSessionStart", "{'name':'s1'}"),
                cmd("analyticsSetUserId", "{'userId':'u1','age':30,'gender':'f'}"),
                cmd("analyticsSetSessionEnd", "{}"));

        assertTrue(facebookEvents().isEmpty());
        List<String> logged = new ArrayList<>();
        // The manager logs each such event as "event: " followed by its type and parameters;
        // substring(7) drops that prefix.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AppRegistry.analyticsManager.logTag)) {
            if (item.msg.startsWith("event: ")) {
                logged.add(item.msg.substring(7));
            }
        }
        // The age 30 is expected as 30.0, because numbers from the page's JSON arrive as doubles.
        assertEquals(Arrays.asList("SESSION_START {name=s1}", "USER_ID {userId=u1, age=30.0, gender=f}", "SESSION_END {}"), logged);
    }

    private static String cmd(String name, String params) {
        // Builds one command object with key c for the command name and p for its parameters; send
        // later turns its single quotes into double ones.
        return "{'c':'" + name + "','p':" + params + "}";
    }

    /** Sends the commands as a page does; single quotes stand for double ones. */
    private void send(String... commands) {
        // Every single quote is replaced, so no parameter value here may contain an apostrophe.
        // The list goes to the 6.0 handler, and idling the main looper runs what the commands
        // posted before any assertion.
        bridge.dispatchCommandsStringForVersion(("[" + String.join(",", commands) + "]").replace('\'', '"'), "6.0");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The events the Facebook app-events stand-in was given: "name Bundle[{...}]". */
    private static List<String> facebookEvents() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppEvents")) {
            if (item.msg.startsWith("logEvent ")) {
                // "logEvent " is 9 characters long, so substring(9) leaves the event name and its
                // bundle.
                events.add(item.msg.substring(9));
            }
        }
        return events;
    }

    /** The events the AppsFlyer tracker of that name logged: "event {values}". */
    private static List<String> appsFlyerEvents(String tracker) {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppsFlyerTracker")) {
            // Entries are prefixed with the tracker name and ": ", so other trackers' lines are
            // skipped, and length + 2 strips the prefix.
            if (item.msg.startsWith(tracker + ": ")) {
                events.add(item.msg.substring(tracker.length() + 2));
            }
        }
        return events;
    }
}
