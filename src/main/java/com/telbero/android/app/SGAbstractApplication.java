package com.telbero.android.app;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.telbero.android.lib.config.DeviceInfo;
import com.telbero.android.lib.config.Settings;
import com.telbero.android.lib.controller.RequestDispatcher;
import com.telbero.android.lib.controller.crash.report.CrashReportKeys;
import com.telbero.android.lib.controller.event.impl.EventController;
import com.telbero.android.lib.controller.input.InputController;
import com.telbero.android.lib.controller.notification.NotificationCenter;
import com.telbero.android.lib.controller.preferences.SharedPreferencesStore;
import com.telbero.android.lib.controller.tracking.AnalyticsManager;
import com.telbero.android.lib.core.cache.greeendao.GreenDaoCacheStore;
import com.telbero.android.lib.core.service.base.impl.CoreManager;
import com.telbero.android.lib.view.SGActivityAbstract;

import io.a.a.a.a.b.x;
import io.a.a.a.a.c.w;
import io.a.a.a.e;
import io.a.a.a.f;
import io.a.a.a.i;
import io.a.a.a.l;
import io.a.a.a.p;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * This class provides basic functions for all apps.
 *
 */
public abstract class SGAbstractApplication extends Application {

  private AppRegistry registry;

  /**
   * Returns the application instance recorded by the constructor; it stays null until the
   * application object has been created.
   */
  public static Context getContext() {
    return instance;
  }

  public SGAbstractApplication() {
    instance = this;
  }

  static SGAbstractApplication instance;


  public static Application getApplication() {
    return instance;
  }

    /**
     * Runs after SGApplication has filled AppConfig, so the debug flag, apiUrl, appIdentifier and
     * codeBase read here are already set.
     */
    @Override
    public void onCreate() {

        super.onCreate();
       //Set up Crashlytics, disabled for debug builds
        if (!com.telbero.android.lib.config.AppConfig.debug) {

            i crashlyticsKit = new i(this);
            p[] kitsA = new p[1];
            kitsA[0] = new com.a.a.a_2();
            // Kits may be set only once; a second assignment on the same builder throws instead of
            // replacing them.
            if (crashlyticsKit.b != null) {
                throw new IllegalStateException("Kits already set.");
            }
            crashlyticsKit.b = kitsA;
            String appIdentifier = CrashReportKeys.crashlyticsAppIdentifier;
            // A null identifier is rejected up front, so the package-name fallback further down is
            // reached only when h was never assigned.
            if (appIdentifier == null) {
                throw new IllegalArgumentException("appIdentifier must not be null.");
            }
            if (crashlyticsKit.h != null) {
                throw new IllegalStateException("appIdentifier already set.");
            }
            crashlyticsKit.h = appIdentifier;

            // Each remaining field gets a default only when still null, so values set earlier are
            // kept.
            if (crashlyticsKit.c == null) {
                crashlyticsKit.c = w.a();
            }
            if (crashlyticsKit.d == null) {
                crashlyticsKit.d = new Handler(Looper.getMainLooper());
            }
            if (crashlyticsKit.e == null) {
                // With flag f set, e is built with 3 as its argument instead of the no-argument
                // form.
                if (crashlyticsKit.f) {
                    crashlyticsKit.e = new e(3);
                } else {
                    crashlyticsKit.e = new e();
                }
            }
            if (crashlyticsKit.h == null) {
                crashlyticsKit.h = crashlyticsKit.a.getPackageName();
            }
            if (crashlyticsKit.i == null) {
                crashlyticsKit.i = l.d;
            }
            Map<Class<? extends p>, p> kitMap;
            if (crashlyticsKit.b == null) {
                kitMap = new HashMap<>();
            } else {
                kitMap = f.a(Arrays.asList(crashlyticsKit.b));
            }

            // Built from the same kit map that is handed to f below, so both see the same kits.
            x idManager =
                    new x(crashlyticsKit.a, crashlyticsKit.h, crashlyticsKit.g, kitMap.values());

            // Custom keys are set only after this registration, so every a_2.a call below follows
            // it.
            f.a(new f(crashlyticsKit.a, kitMap, crashlyticsKit.c, crashlyticsKit.d, crashlyticsKit.e, crashlyticsKit.f, crashlyticsKit.i, idManager));
            com.a.a.a_2.a(CrashReportKeys.apiUrlKey, com.telbero.android.lib.config.AppConfig.apiUrl);
            com.a.a.a_2.a(CrashReportKeys.appIdentifierKey, com.telbero.android.lib.config.AppConfig.appIdentifier);
            com.a.a.a_2.a(CrashReportKeys.versionKey, "1.2");
            com.a.a.a_2.a(CrashReportKeys.codeBaseKey, com.telbero.android.lib.config.AppConfig.codeBase);
            com.a.a.a_2.a(CrashReportKeys.deviceTypeKey, SGActivityAbstract.getDeviceType());

            // The extra key is sent only when a value is configured; the others are always sent.
            if (com.telbero.android.lib.config.AppConfig.extraReportValue !=null){
                com.a.a.a_2.a(CrashReportKeys.extraReportKey, com.telbero.android.lib.config.AppConfig.extraReportValue);
            }
            com.a.a.a_2.a(CrashReportKeys.deviceDescriptionKey,DeviceInfo.getDeviceDescription());
            com.a.a.a_2.a(CrashReportKeys.systemDescriptionKey,DeviceInfo.getSystemDescription());

            Log.e("SG", "SGC-1");
        } else {
            Log.e("SG", "SGC-2");
        }

        // The registry fields are static, so this instance only serves to reach them; each
        // onCreate replaces every shared controller.
        registry = new AppRegistry();

        /**
         * Init AnalyticsManager
         */
        registry.connectionController = new AnalyticsManager();
        registry.inputController = new InputController();
        registry.coreManager = new CoreManager();
        registry.appPreferences = new SharedPreferencesStore(this);
        registry.dispatcher = new RequestDispatcher();
        registry.cacheStore = new GreenDaoCacheStore();
        registry.navigationController = new NotificationCenter();
        registry.eventController = new EventController();
        registry.settings = new Settings();
  }

}
