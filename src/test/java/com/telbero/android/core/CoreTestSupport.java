package com.telbero.android.core;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.telbero.android.app.SGNavigationStackController;
import com.telbero.android.lib.controller.LayerController;
import com.telbero.android.lib.controller.webview.SGJavascriptInterface;
import com.telbero.android.lib.view.custom.SGWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the launcher as the app starts and plays the page's part: commands go through a web view's
 * JavaScript bridge, and what the app sends to a page is read from its last evaluated script.
 */
abstract class CoreTestSupport {

    ActivityController<SGNavigationStackController> controller;
    SGNavigationStackController activity;
    SGWebView main;

    void start(Intent intent) {
        // LayerController is shared through getInstance(), so layers left by an earlier test would
        // otherwise still be there when this activity starts.
        LayerController.getInstance().layers.clear();
        controller = Robolectric.buildActivity(SGNavigationStackController.class, intent).setup();
        activity = controller.get();
        main = activity.mainWebView;
        // Runs the work posted during setup, so the first page is settled before a test sends
        // anything.
        idle();
    }

    void start() {
        start(null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Sends a command list from the page of the given web view, as its script does. */
    static void send(SGWebView webView, String json) {
        // The page reaches the app only through the object registered under "SGJavascriptBridge";
        // the cast fails if another type is registered there.
        SGJavascriptInterface bridge = (SGJavascriptInterface) shadowOf(webView).getJavascriptInterface("SGJavascriptBridge");
        bridge.dispatchCommandsStringForVersion(json, "6.0");
        // Idling runs what the command posted, so asserts right after send see its effect.
        idle();
    }

    void send(String json) {
        send(main, json);
    }

    /** One command with its parameters, e.g. cmd("openPage", "{\"src\":\"x\"}"). */
    static String cmd(String name, String params) {
        // Neither part is escaped: params must already be JSON and name must hold no quote. For
        // example, cmd("onload", "{}") gives [{"c":"onload","p":{}}].
        return "[{\"c\":\"" + name + "\",\"p\":" + params + "}]";
    }

    static String lastScript(SGWebView webView) {
        // String.valueOf turns a missing script into "null", so contains() checks on it fail
        // rather than throw.
        return String.valueOf(shadowOf(webView).getLastEvaluatedJavascript());
    }

    static String lastUrl(SGWebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** The pages in the main content, in the order they were added. */
    List<SGWebView> pages() {
        List<SGWebView> pages = new ArrayList<SGWebView>();
        for (int i = 0; i < activity.viewMainContent.getChildCount(); i++) {
            // Every child is cast, so a child of another type makes this throw.
            pages.add((SGWebView) activity.viewMainContent.getChildAt(i));
        }
        return pages;
    }

    SGWebView visiblePage() {
        SGWebView visible = null;
        // If more than one page is visible, the last in child order wins; null when none is.
        for (SGWebView page : pages()) {
            if (page.getVisibility() == View.VISIBLE) {
                visible = page;
            }
        }
        return visible;
    }

    /** The first view of the given type in the activity's content, or null. */
    <T extends View> T find(Class<T> type) {
        return find((View) activity.findViewById(android.R.id.content), type);
    }

    /**
     * Depth-first with the view itself checked first, so a match at the root is returned before
     * any child.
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
