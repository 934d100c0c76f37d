package com.telbero.android;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.telbero.android.app.SGNavigationStackController;
import com.telbero.android.lib.controller.webview.SGJavascriptInterface;
import com.telbero.android.lib.view.custom.SGWebView;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app in its host: Robolectric creates SGApplication and the launcher, and the app's log
 * is printed. With -Dcommands=FILE each line (one JSON command array) is handed to the bridge of
 * the page on screen, as that page would; with -Dscreenshot=FILE the screen is saved as PNG.
 * Run: mvn -q test -Dtest=AppStart [-Dcommands=FILE] [-Dscreenshot=FILE]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Sends the app's log to the console, so a run shows what the app logged.
        ShadowLog.stream = System.out;
        SGNavigationStackController activity =
                Robolectric.buildActivity(SGNavigationStackController.class).setup().visible().get();
        // Runs the work the launch posted to the main thread, so the first page is set up before
        // any command arrives.
        shadowOf(Looper.getMainLooper()).idle();

        String commands = System.getProperty("commands");
        if (commands != null && !commands.isEmpty()) {
            for (String line : Files.readAllLines(Paths.get(commands), StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty()) {
                    // Looked up again for every line, so a line that brings another page on screen
                    // hands the next line to that page.
                    SGJavascriptInterface bridge = (SGJavascriptInterface) shadowOf(pageOnScreen(activity))
                            .getJavascriptInterface("SGJavascriptBridge");
                    bridge.dispatchCommandsStringForVersion(line, "6.0");
                    // Lets each line's posted work finish before the next line is sent.
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }
        }

        String screenshot = System.getProperty("screenshot");
        if (screenshot != null && !screenshot.isEmpty()) {
            View decor = activity.getWindow().getDecorView();
            // The decor view has its size only because the activity was made visible;
            // Bitmap.createBitmap rejects a width or height of zero.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(screenshot)) {
                // PNG is lossless, so the quality of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    /** The page on screen: the visible web view on top of the main content. */
    private static SGWebView pageOnScreen(SGNavigationStackController activity) {
        SGWebView page = null;
        for (int i = 0; i < activity.viewMainContent.getChildCount(); i++) {
            View child = activity.viewMainContent.getChildAt(i);
            // The last visible SGWebView among the children is taken as the top one; with none,
            // null is returned.
            if (child instanceof SGWebView && child.getVisibility() == View.VISIBLE) {
                page = (SGWebView) child;
            }
        }
        return page;
    }
}
