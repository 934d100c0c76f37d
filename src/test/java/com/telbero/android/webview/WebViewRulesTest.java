/*
 * Checks three web view rules, using Robolectric shadows and the WebViewTestBase helpers. First,
 * events fired before a page has loaded, or sent to a page without the bridge library, are held
 * and then delivered in firing order once the page answers its state query. Second, the native
 * history counts distinct started URLs. Third, deallocation unregisters and detaches a view at
 * once but destroys it only after a delay. Scripts sent to pages are read back from the
 * JavascriptCallHelper log or from the shadow's last evaluated script.
 */
package com.telbero.android.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewTreeObserver;

import com.telbero.android.app.AppRegistry;
import com.telbero.android.lib.controller.listener.PageListener;
import com.telbero.android.lib.common.ResourceType;
import com.telbero.android.lib.controller.notification.event.EntryEvent;
import com.telbero.android.lib.controller.webview.WebViewManager;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The rules the web view jobs rest on: events wait for the page, the native back list, teardown.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewRulesTest extends WebViewTestBase {

    @Test
    public void eventsWaitUntilThePageHasLoadedAndKeepTheirOrder() {
        main.getEventCallHelper().fireEvent("first", Collections.singletonMap("n", 1));
        main.getEventCallHelper().setContentMargins(0, 20, 0, 0);
        // Nothing has been evaluated yet, so both the event and the margins call are still held.
        assertNull(lastScript(main));

        // the page answers the state query: its library is there, the events follow in order
        finishPage(main, "{}");
        // The getPageState query comes first, then the held calls in firing order;
        // setContentMargins(0, 20, 0, 0) is delivered as a contentMargins event keyed left, top,
        // right, bottom.
        List<String> scripts = scripts();
        assertEquals(Arrays.asList(ENTRY + "(\"getPageState\",null);", ENTRY + "(\"first\",{\"n\":1});",
                ENTRY + "(\"contentMargins\",{\"left\":0,\"top\":20,\"right\":0,\"bottom\":0});"), scripts);

        main.getEventCallHelper().fireEvent("later", "x");
        // Once the page has loaded, a fired event is evaluated at once rather than queued.
        assertEquals(ENTRY + "(\"later\",\"x\");", lastScript(main));

        // a new load holds events again; the page's onload command delivers them
        main.loadUrl(apiUrl + "next");
        main.getEventCallHelper().fireEvent("held", null);
        // The last evaluated script is still "later", so "held" was queued by the new load.
        assertEquals(ENTRY + "(\"later\",\"x\");", lastScript(main));
        // a page listener may remove itself when it is told; the next one is told too
        final List<String> told = new ArrayList<String>();
        main.addPageListener(new PageListener() {
            @Override
            public void onPageLoaded(SGWebView page) {
                page.removePageListener(this);
                told.add("once");
            }
        });
        main.addPageListener(page -> told.add("always"));
        // send wraps this as the command list [{"c":"onload","p":{}}] for bridge version 6.0 and
        // idles the looper.
        send(main, "onload", "{}");
        assertEquals(ENTRY + "(\"held\",null);", lastScript(main));
        // Listeners run in the order they were added.
        assertEquals(Arrays.asList("once", "always"), told);
    }

    @Test
    public void eventsStayQueuedForAPageWithoutTheLibrary() {
        main.getEventCallHelper().fireEvent("first", 1);
        finishPage(main, null);
        assertFalse(main.getLibIsDefined());
        // Answering the state query with null means the page has no library, so only the query
        // itself was run and "first" stays queued.
        assertEquals(Collections.singletonList(ENTRY + "(\"getPageState\",null);"), scripts());
    }

    @Test
    public void theNativeHistoryRecordsThePagesAndGoesBack() {
        client(main).onPageStarted(main, apiUrl + "a", null);
        client(main).onPageStarted(main, apiUrl + "b", null);
        client(main).onPageStarted(main, apiUrl + "b", null); // a reload is no new entry
        // Starting a then b gives two entries; the repeated start of b adds none.
        assertEquals(2, main.getNativeHistorySize());
        assertTrue(main.canGoBack());

        main.goBack();
        client(main).onPageStarted(main, apiUrl + "a", null); // the page gone back to
        // Starting a after goBack pops b, leaving only a, so there is nowhere left to go back to.
        assertEquals(1, main.getNativeHistorySize());
        assertFalse(main.canGoBack());
    }

    @Test
    public void teardownIsTwoStagedAndEndsWithTheActivity() {
        final List<Integer> events = new ArrayList<Integer>();
        AppRegistry.notificationCenter.register("sgResourceMonitor",
                event -> events.add(((EntryEvent) event).type));
        WebViewManager manager = AppRegistry.coreManager.webViewManager;
        SGWebView page = manager.createWebView("page", apiUrl + "x");
        activity.viewMainContent.addView(page);
        page.setVisibility(View.VISIBLE, true);
        page.setVisibility(View.VISIBLE, true);
        // Read while attached: a detached view returns an observer of its own, not the window's,
        // so the check below needs this one.
        ViewTreeObserver observer = page.getViewTreeObserver();

        page.deallocate();
        // the layout listener, however often it was added, is gone from the window
        List<?> layoutListeners = ReflectionHelpers.getField(
                ReflectionHelpers.getField(observer, "mOnGlobalLayoutListeners"), "mData");
        assertFalse(layoutListeners.contains(ReflectionHelpers.getField(page, "layoutListener")));
        assertNull(manager.getWebView(page.getUniqueId()));
        // The first stage runs synchronously: the manager forgets the view and exactly one REMOVED
        // event is posted.
        assertEquals(Collections.singletonList(ResourceType.REMOVED), events);
        idle();
        assertNull(page.getParent());
        assertNull(shadowOf(page).getJavascriptInterface("SGJavascriptBridge"));
        // After idling, the view is detached and its bridge removed, but destroy has not run yet.
        assertFalse(shadowOf(page).wasDestroyCalled());
        idleFor(3000);
        // destroy runs only after the 3000 ms delay has elapsed.
        assertTrue(shadowOf(page).wasDestroyCalled());
        assertTrue(page.deallocated);

        controller.pause();
        assertTrue(shadowOf(main).wasOnPauseCalled());
        controller.stop().destroy();
        // Destroying the activity empties the manager; the main web view's own destroy again waits
        // for the delay.
        assertTrue(manager.webViews.isEmpty());
        idleFor(3000);
        assertTrue(shadowOf(main).wasDestroyCalled());
    }
}
