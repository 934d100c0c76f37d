/*
 * Robolectric tests for the background menu, which lives in the drawer wrapping the launcher's
 * content. setBackgroundMenu builds a menu web view, and the show, hide and closeView commands
 * open and close the drawer in six presentation types. setMenu must run first, because it reads
 * the drawer and the menu view into the fields. show and hide then call settle, which steps time
 * and the drawer's scroll so the slide finishes before any state is asserted.
 */
package com.telbero.android.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import com.telbero.android.lib.R;
import com.telbero.android.lib.view.custom.backgroundmenu.drawer.SGDrawerView;
import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.lib.view.custom.backgroundmenu.drawer.SGDrawerWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The background menu commands, on the drawer that wraps the launcher's content.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundMenuTest extends WebViewTestBase {

    SGDrawerView drawer;

    SGDrawerWebView menu;

    private void setMenu(String type, String gesture) {
        send(main, "setBackgroundMenu", "{\"targetMenu\":\"primary\",\"src\":\"" + apiUrl + "menu\",\"defaultPresentationType\":\"" + type
                + "\",\"gestureRecognizer\":\"" + gesture + "\"}");
        drawer = (SGDrawerView) activity.findViewById(R.id.sgDrawerView);
        // The menu is looked up under the main page's id plus one, so it must be the first view
        // created after the main page.
        menu = (SGDrawerWebView) activity.coreManager.webViewManager.getWebView(main.getUniqueId() + 1);
    }

    private void show(String type) {
        send(main, "showBackgroundMenu", "{\"targetMenu\":\"primary\",\"presentationType\":\"" + type + "\"}");
        settle();
    }

    private void hide() {
        send(main, "hideBackgroundMenu", "{\"targetMenu\":\"primary\"}");
        settle();
    }

    /** Runs the drawer's slide animation to its end. */
    private void settle() {
        // Sixty steps of 16 ms make about a second of frames. computeScroll advances the drawer's
        // settling on each step, since nothing draws during the test.
        for (int i = 0; i < 60; i++) {
            idleFor(16);
            drawer.drawerLayout.computeScroll();
        }
    }

    private boolean open(int gravity) {
        return drawer.drawerLayout.isDrawerOpen(gravity);
    }

    @Test
    public void showAndHideTheMenuInEachPresentationType() {
        setMenu("foregroundRight", "screenEdge");
        assertSame(menu, drawer.foregroundContainer.getChildAt(0));
        assertEquals(apiUrl + "menu", org.robolectric.Shadows.shadowOf(menu).getLastLoadedUrl());

        String[] types = {"foregroundLeft", "backgroundLeft", "pushInFromLeft", "foregroundRight", "backgroundRight", "pushInFromRight"};
        for (String type : types) {
            show(type);
            // Types ending in Left open the left drawer, and every other type opens the right one.
            int side = type.endsWith("Left") ? Gravity.LEFT : Gravity.RIGHT;
            assertTrue(type, open(side));
            // Background types place the menu in the background container. Foreground and push-in
            // types place it in the foreground container.
            assertSame(type, menu.getParent(), type.startsWith("background") ? drawer.backgroundContainer : drawer.foregroundContainer);
            // The foreground container's gravity follows the side for every type, background types
            // included.
            assertEquals(type, side, ((DrawerLayout.LayoutParams) drawer.foregroundContainer.getLayoutParams()).gravity);
            hide();
            assertFalse(type, open(side));
        }

        // a second menu asked for while the first is open comes in the asked type once the first has closed
        send(main, "setBackgroundMenu", "{\"targetMenu\":\"second\",\"src\":\"" + apiUrl + "second\",\"defaultPresentationType\":\"foregroundLeft\"}");
        show("foregroundLeft");
        // The second menu's presentationType overrides its foregroundLeft default.
        send(main, "showBackgroundMenu", "{\"targetMenu\":\"second\",\"presentationType\":\"backgroundRight\"}");
        settle();
        assertTrue(open(Gravity.RIGHT));
        assertEquals(apiUrl + "second", ((SGWebView) drawer.backgroundContainer.getChildAt(0)).getSource());
    }

    @Test
    public void widthColourAndAPageClosingTheMenu() {
        setMenu("foregroundLeft", "screenEdge");
        // A single width is applied to both containers.
        send(main, "setViewProperties", "{\"backgroundMenuWidth\":300}");
        assertEquals(300, drawer.foregroundContainer.getLayoutParams().width);
        assertEquals(300, drawer.backgroundContainer.getLayoutParams().width);

        // The rgb colour in the page's finish info becomes the foreground container's background.
        finishPage(menu, "{\"backgroundColor\":\"rgb(10, 20, 30)\"}");
        assertEquals(Color.rgb(10, 20, 30), ((ColorDrawable) drawer.foregroundContainer.getBackground()).getColor());

        show("foregroundLeft");
        assertTrue(open(Gravity.LEFT));
        // closeView sent from the menu's own page closes the drawer that holds it.
        send(menu, "closeView", "{}");
        settle();
        assertFalse(open(Gravity.LEFT));

        // the back key closes an open menu first
        show("foregroundLeft");
        activity.onBackPressed();
        settle();
        assertFalse(open(Gravity.LEFT));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void onlyScreenEdgeUnlocksTheGesturesAndTheScannerLocksThem() {
        setMenu("foregroundLeft", "screenEdge");
        // While the scanner runs, the left drawer is locked closed. Stopping the scanner unlocks
        // it again, because the gesture is screenEdge.
        activity.controllers.scannerController.scannerCallback.onStart();
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.drawerLayout.getDrawerLockMode(Gravity.LEFT));
        activity.controllers.scannerController.scannerCallback.onStop();
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.drawerLayout.getDrawerLockMode(Gravity.LEFT));

        // With the gesture set to none, the drawer stays locked closed even with no scanner
        // running.
        setMenu("foregroundLeft", "none");
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.drawerLayout.getDrawerLockMode(Gravity.LEFT));
    }
}
