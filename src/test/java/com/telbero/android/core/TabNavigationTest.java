/*
 * Checks how the app keeps a stack of pages for each tab in the main content, and how commands
 * from a page, the back button and memory trims change those stacks. setUp starts the activity, so
 * every test begins with the main web view as the only page of the main tab. open sends openPage
 * and returns the newest child. visiblePage returns the last visible child, so each assertion
 * names which page of which tab is on screen. Commands are sent from the page that would call
 * them, because tab commands act on the caller's own tab.
 */
package com.telbero.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ComponentCallbacks2;
import android.view.View;
import android.widget.Button;

import com.telbero.android.lib.controller.LayerController;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The tabs of the main content, the navigation bar and the back button chain.
 */
@RunWith(RobolectricTestRunner.class)
public class TabNavigationTest extends CoreTestSupport {

    static final String P1 = "https://shop.example/p1";
    static final String P2 = "https://shop.example/p2";

    @Before
    public void setUp() {
        start();
    }

    /**
     * Without a tab name, targetTab is left out, so the page goes onto the caller's tab.
     */
    private SGWebView open(String src, String tab) {
        send(cmd("openPage", "{\"src\":\"" + src + "\"" + (tab != null ? ",\"targetTab\":\"" + tab + "\"" : "") + "}"));
        List<SGWebView> pages = pages();
        // Returns the last child, because a new page is added after the existing ones.
        return pages.get(pages.size() - 1);
    }

    @Test
    public void openPagePutsTheLoadedPageOnTopOfTheCallersTab() {
        SGWebView page = open(P1, null);

        // Two pages: the main root plus the opened one, which hides main.
        assertEquals(2, pages().size());
        assertEquals(P1, lastUrl(page));
        assertSame(page, visiblePage());
        assertEquals(View.GONE, main.getVisibility());
    }

    @Test
    public void openPageShowsThePreloadedPreviewUntilThePageHasLoaded() {
        send(cmd("preloadView", "{\"src\":\"preview.html\"}"));
        send(cmd("openPage", "{\"src\":\"" + P1 + "\",\"previewSrc\":\"preview.html\",\"targetTab\":\"main\"}"));
        List<SGWebView> views = pages();
        // The opened page is added at index 1, and the preview it shows while loading comes after
        // it, at index 2.
        SGWebView page = views.get(1);
        SGWebView preview = views.get(2);
        assertTrue(preview.getSource(), preview.getSource().endsWith("/preview.html"));
        assertSame(preview, visiblePage());

        // onload from the real page swaps it in and removes the preview.
        send(page, cmd("onload", "{}"));
        assertSame(page, visiblePage());
        assertFalse(pages().contains(preview));

        // a page that leaves before it has loaded takes its preview with it
        send(page, cmd("openPage", "{\"src\":\"" + P2 + "\",\"previewSrc\":\"preview.html\"}"));
        assertSame(preview, visiblePage());
        // Going back from the page that has not loaded takes its preview off as well.
        activity.onBackPressed();
        assertSame(page, visiblePage());
        assertFalse(pages().contains(preview));
    }

    @Test
    public void showTabSwitchesToTheTabsTopPage() {
        SGWebView cart = open(P1, "cart");
        assertSame(cart, visiblePage());

        // The transition and speedFactor do not change the outcome: main's top page is shown and
        // the cart page is hidden.
        send(cmd("showTab", "{\"targetTab\":\"main\",\"transition\":\"leftToRight\",\"speedFactor\":2}"));
        assertSame(main, visiblePage());
        assertEquals(View.GONE, cart.getVisibility());
    }

    @Test
    public void showTabWithoutOrWithUnknownTabChangesNothing() {
        open(P1, "cart");
        // Neither a missing tab name nor an unknown one switches away from the cart page.
        send(cmd("showTab", "{\"transition\":\"fade\"}"));
        send(cmd("showTab", "{\"targetTab\":\"unknown\"}"));

        assertEquals(P1, lastUrl(visiblePage()));
    }

    @Test
    public void popTabShowsThePageBelow() {
        SGWebView p1 = open(P1, null);
        SGWebView p2 = open(P2, null);

        // popTab acts on the tab of the page that sends it.
        send(p2, cmd("popTab", "{}"));
        assertEquals(2, pages().size());
        assertSame(p1, visiblePage());
        // the root page stays
        send(p1, cmd("popTab", "{}"));
        send(main, cmd("popTab", "{}"));
        assertEquals(1, pages().size());
        assertSame(main, visiblePage());
    }

    @Test
    public void popTabToRootLeavesOnlyTheRoot() {
        open(P1, null);
        SGWebView p2 = open(P2, null);

        send(p2, cmd("popTabToRoot", "{}"));
        assertEquals(1, pages().size());
        assertSame(main, visiblePage());
    }

    @Test
    public void flushTabPopsToTheRootAndReloadsIt() {
        SGWebView p1 = open(P1, null);
        // Blanking the URL makes the reload of the root detectable in the next assertion.
        main.loadUrl("about:blank");

        send(p1, cmd("flushTab", "{\"targetTab\":\"main\"}"));
        assertEquals(1, pages().size());
        // The root is reloaded with its own source, after the pages above it have been popped.
        assertEquals(activity.mainWebView.getSource(), lastUrl(main));
    }

    @Test
    public void cleanTabMakesTheTopPageTheRoot() {
        open(P1, null);
        SGWebView p2 = open(P2, null);

        // The pages below p2 are dropped, so p2 becomes the root of the tab.
        send(p2, cmd("cleanTab", "{\"targetTab\":\"main\"}"));
        assertEquals(1, pages().size());
        assertSame(p2, visiblePage());
        // there is nothing left to go back to in the tab
        assertFalse(activity.viewController.navigateBack());
    }

    @Test
    public void closeViewPopsAPageButNotTheRoot() {
        SGWebView p1 = open(P1, null);

        send(p1, cmd("closeView", "{}"));
        assertEquals(1, pages().size());
        // The closed page is either marked deallocated or detached from the view tree.
        assertTrue(p1.deallocated || p1.getParent() == null);

        // closeView from the root page leaves main on screen.
        send(main, cmd("closeView", "{}"));
        assertSame(main, visiblePage());
    }

    @Test
    public void navigationBarIsSetShownAndHiddenPerTab() {
        send(cmd("setNavigationBar", "{\"src\":\"https://shop.example/nav\"}"));
        // The bar's web view is the first child of the navigation bar group.
        SGWebView bar = (SGWebView) activity.viewGroupNavigationBar.getChildAt(0);
        assertEquals("https://shop.example/nav", lastUrl(bar));
        assertEquals(View.VISIBLE, activity.viewGroupNavigationBar.getVisibility());

        send(cmd("hideNavigationBar", "{\"animation\":\"none\"}"));
        assertEquals(View.GONE, activity.viewGroupNavigationBar.getVisibility());
        send(cmd("showNavigationBar", "{\"animation\":\"slide\"}"));
        assertEquals(View.VISIBLE, activity.viewGroupNavigationBar.getVisibility());

        // a tab without a navigation bar shows none
        open(P1, "cart");
        assertEquals(View.GONE, activity.viewGroupNavigationBar.getVisibility());
    }

    @Test
    public void backClosesLayerThenPopsTabThenLeaves() {
        open(P1, null);
        // With timeout 0 the alert does not close by itself, so only back can close it.
        send(cmd("showAlert", "{\"title\":\"T\",\"message\":\"M\",\"timeout\":0,\"buttons\":[{\"title\":\"OK\"}]}"));
        assertNotNull(find(Button.class));

        // The first back closes only the layer, not the top page.
        activity.onBackPressed();
        idleFor(1000);
        assertTrue(LayerController.getInstance().isEmpty());
        assertNull(find(Button.class));
        assertEquals(2, pages().size());
        assertFalse(activity.isFinishing());

        SGWebView top = pages().get(1);
        // Two page starts give the top page a history of its own, so the next back goes back
        // inside it instead of popping it.
        top.getWebViewClient().onPageStarted(top, "https://shop.example/a", null);
        top.getWebViewClient().onPageStarted(top, "https://shop.example/b", null);
        activity.onBackPressed();
        assertEquals("the page went back in its own history", 2, pages().size());

        activity.onBackPressed();
        assertEquals(1, pages().size());
        assertFalse(activity.isFinishing());

        // At the root of the tab, with no layer open, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lowMemoryPopsOtherTabsButModerateDoesNot() {
        open(P1, "cart");
        open(P2, "cart");
        // Two cart pages and main, with main on screen.
        send(cmd("showTab", "{\"targetTab\":\"main\"}"));

        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE);
        assertEquals(3, pages().size());

        // A low trim pops the hidden cart tab, leaving 2 pages, while the visible main tab is
        // untouched. A moderate trim leaves all 3.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertEquals(2, pages().size());
        assertSame(main, visiblePage());
    }
}
