package com.telbero.android.lib.controller;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.telbero.android.app.AppRegistry;
import com.telbero.android.lib.view.SGActivityAbstract;

/**
 * Counts the app's started activities: when the last one stops the app enters the background, when
 * one starts again it comes back to the foreground. The current activity is told both.
 */
public final class ActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    /**
     * Activities between onStart and onStop; the transitions happen only at 0 and 1.
     */
    private int startedActivities;

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        // Only the step from 0 to 1 counts as a return; starting a further activity while one is
        // visible does not.
        if (startedActivities == 1) {
            // The registry's current activity is told, which need not be the one that started.
            SGActivityAbstract current = AppRegistry.getCurrentActivity();
            if (current != null) {
                current.onEnterForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Never goes below zero, even for a stop whose start was not counted.
        if (startedActivities > 0) {
            startedActivities--;
        }
        // A further stop at zero calls onEnterBackground again.
        if (startedActivities == 0) {
            SGActivityAbstract current = AppRegistry.getCurrentActivity();
            if (current != null) {
                current.onEnterBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
