/*
 * Holds the app-wide service objects as public static fields, so any code can reach the shared
 * dispatcher, cache, preferences, analytics and other controllers through the class itself.
 * SGAbstractApplication.onCreate fills every field except currentActivity. The current activity is
 * held only weakly.
 */
package com.telbero.android.app;

import com.telbero.android.lib.config.Settings;
import com.telbero.android.lib.controller.RequestDispatcher;
import com.telbero.android.lib.controller.event.impl.EventController;
import com.telbero.android.lib.controller.input.InputController;
import com.telbero.android.lib.controller.notification.NotificationCenter;
import com.telbero.android.lib.controller.preferences.SharedPreferencesStore;
import com.telbero.android.lib.controller.tracking.AnalyticsManager;
import com.telbero.android.lib.core.cache.CacheApi;
import com.telbero.android.lib.core.service.base.impl.CoreManager;
import com.telbero.android.lib.view.SGActivityAbstract;

import java.lang.ref.WeakReference;

public final class AppRegistry {


  public static CacheApi cacheStore;
  public static CoreManager coreManager;
  public static SharedPreferencesStore appPreferences;
  public static RequestDispatcher dispatcher;
  public static NotificationCenter notificationCenter;
  public static InputController inputController;
  public static AnalyticsManager analyticsManager;
  public static EventController eventController;
  /**
   * A weak reference does not keep the activity alive; getCurrentActivity unwraps it.
   */
  public static WeakReference<SGActivityAbstract> currentActivity;
  public static Settings settings;

    /**
     * Returns null while no activity has registered itself, and once that activity has been
     * collected.
     */
    public static SGActivityAbstract getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

}
