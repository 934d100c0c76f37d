package com.telbero.android.lib.controller.monitor;

import android.os.Handler;
import android.os.Looper;

import com.telbero.android.lib.controller.logging.ErrorLogger;
import com.telbero.android.lib.controller.logging.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Watches the pages set through the activity's setPage: a page that has not been replaced by the
 * next one for its target within its timeout is reported.
 */
public final class MonitoringController {

    public String tag = getClass().getSimpleName();

    /**
     * Posts to the main looper, so every timeout report runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** the running timeout of each target */
    private final Map<String, Runnable> timeouts = new HashMap<String, Runnable>();

    /**
     * @param timeout in milliseconds; zero or less sets no timeout
     */
    public void onSetPage(final String src, String level, String cacheKeysToClear, final String targetIdentifier,
                          final long timeout) {
        // A new page for the target cancels the pending timeout of the previous one, so only the
        // latest page per target can time out.
        Runnable previous = timeouts.remove(targetIdentifier);
        if (previous != null) {
            handler.removeCallbacks(previous);
        }
        Logger.debug(tag, "monitoring page " + src + " for target " + targetIdentifier);
        // With zero or a negative timeout the previous timeout is still cancelled, and none is
        // started.
        if (timeout > 0) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    // Removes itself before reporting, so stop() no longer cancels a task that
                    // already ran.
                    timeouts.remove(targetIdentifier);
                    ErrorLogger.report(tag, "page " + src + " for target " + targetIdentifier + " timed out after "
                                            + timeout + " ms");
                }
            };
            timeouts.put(targetIdentifier, task);
            handler.postDelayed(task, timeout);
        }
    }

    /**
     * Ends every running timeout.
     */
    public void stop() {
        // Cancels the pending tasks before emptying the map; clearing alone would leave them
        // posted.
        for (Runnable task : timeouts.values()) {
            handler.removeCallbacks(task);
        }
        timeouts.clear();
    }
}
