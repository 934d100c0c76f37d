package com.telbero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telbero.android.app.AppRegistry;
import com.telbero.android.app.SGNavigationStackController;
import com.telbero.android.lib.config.AppConfig;
import com.telbero.android.lib.core.cache.CacheData;

import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: SGApplication fills AppConfig from the resources, and the launcher shows its
 * main web view with the start page; the first start of a version drops cached pages and pending
 * input, a later start of the same version keeps them.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static SGNavigationStackController launch() {
        SGNavigationStackController activity = Robolectric.buildActivity(SGNavigationStackController.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void cacheAndQueue() {
        // Puts one cached page and one pending call in place, so the next launch shows whether it
        // drops or keeps them.
        AppRegistry.cacheStore.putData("sg_page:home", new CacheData("<html></html>", "https://shop.test/", null, 600));
        // The call is only created and queued, never executed, so nothing needs to listen at that
        // address.
        AppRegistry.inputController.pendingList.add(
                AppRegistry.inputController.httpClient.newCall(new Request.Builder().url("http://127.0.0.1:9/").build()));
    }

    @Test
    public void launcherShowsTheStartPageInItsMainWebView() {
        // the apiUrl resource is empty, so the default endpoint stands in
        assertEquals("https://api.shop.example/", AppConfig.apiUrl);
        // These come from the app's resources, read when SGApplication starts.
        assertEquals("app19209", AppConfig.appIdentifier);
        assertFalse(AppConfig.debug);

        SGNavigationStackController activity = launch();

        assertSame(activity, AppRegistry.getCurrentActivity());
        assertSame(activity.viewMainContent, activity.mainWebView.getParent());
        // The start page is the API endpoint itself.
        assertEquals(AppConfig.apiUrl, shadowOf(activity.mainWebView).getLastLoadedUrl());
        assertNotNull(shadowOf(activity.mainWebView).getJavascriptInterface("SGJavascriptBridge"));
    }

    @Test
    public void firstStartOfAVersionClearsCacheAndPendingInput() {
        cacheAndQueue();
        // The first launch of this version empties both.
        launch();
        assertNull(AppRegistry.cacheStore.getData("sg_page:home"));
        assertTrue(AppRegistry.inputController.pendingList.isEmpty());

        // A second launch in the same test is a later start of the same version, so the new entry
        // and call survive.
        cacheAndQueue();
        launch();
        assertNotNull(AppRegistry.cacheStore.getData("sg_page:home"));
        assertEquals(1, AppRegistry.inputController.pendingList.size());
    }
}
