/*
 * Starts crash reporting and the shared service registry when the application starts. The
 * constructor stores the application object in a static field, so getContext and getApplication
 * return it from anywhere once the platform has created the application. In onCreate, a release
 * build (AppConfig.debug false) assembles and registers a Fabric instance carrying the Crashlytics
 * kit by hand, then attaches custom string keys that describe the API, the app, the code base and
 * the device; a debug build only logs. Both paths then create the objects held in AppRegistry.
 * AppConfig must already be filled when this runs, and SGApplication does that before it calls
 * super.onCreate.
 */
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

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.DefaultLogger;
import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.InitializationCallback;
import io.fabric.sdk.android.Kit;
import io.fabric.sdk.android.services.common.IdManager;
import io.fabric.sdk.android.services.concurrency.PriorityThreadPoolExecutor;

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
   * Returns null until the constructor has run.
   */
  public static Context getContext() {
    return instance;
  }

  /**
   * The constructor runs before onCreate, so the static accessors already work during start-up.
   */
  public SGAbstractApplication() {
    instance = this;
  }

  static SGAbstractApplication instance;


  public static Application getApplication() {
    return instance;
  }

    @Override
    public void onCreate() {

        super.onCreate();
       //Set up Crashlytics, disabled for debug builds
        if (!com.telbero.android.lib.config.AppConfig.debug) {

            // The builder's fields are written directly rather than through setters, and the
            // checks below keep its set-once rules: setting kits or appIdentifier a second time
            // throws IllegalStateException.
            Fabric.Builder crashlyticsKit = new Fabric.Builder(this);
            // A one-element array, so Crashlytics is the only kit passed in.
            Kit[] kits = new Kit[1];
            kits[0] = new Crashlytics();
            if (crashlyticsKit.kits != null) {
                throw new IllegalStateException("Kits already set.");
            }
            crashlyticsKit.kits = kits;
            String appIdentifier = CrashReportKeys.crashlyticsAppIdentifier;
            // A null identifier is rejected up front, so the package-name fallback further down is
            // reached only when appIdentifier was never assigned.
            if (appIdentifier == null) {
                throw new IllegalArgumentException("appIdentifier must not be null.");
            }
            if (crashlyticsKit.appIdentifier != null) {
                throw new IllegalStateException("appIdentifier already set.");
            }
            crashlyticsKit.appIdentifier = appIdentifier;

            // Each default below is filled only while the field is unset: a prioritised thread
            // pool, a Handler on the main looper so callbacks run on the UI thread, and a logger.
            if (crashlyticsKit.threadPoolExecutor == null) {
                crashlyticsKit.threadPoolExecutor = PriorityThreadPoolExecutor.create();
            }
            if (crashlyticsKit.handler == null) {
                crashlyticsKit.handler = new Handler(Looper.getMainLooper());
            }
            if (crashlyticsKit.logger == null) {
                // A debuggable build logs at debug level instead of the default level.
                if (crashlyticsKit.debuggable) {
                    crashlyticsKit.logger = new DefaultLogger(Log.DEBUG);
                } else {
                    crashlyticsKit.logger = new DefaultLogger();
                }
            }
            if (crashlyticsKit.appIdentifier == null) {
                crashlyticsKit.appIdentifier = crashlyticsKit.context.getPackageName();
            }
            // A missing callback becomes InitializationCallback.EMPTY, so Fabric always receives a
            // callback object.
            if (crashlyticsKit.initializationCallback == null) {
                crashlyticsKit.initializationCallback = InitializationCallback.EMPTY;
            }
            Map<Class<? extends Kit>, Kit> kitMap;
            if (crashlyticsKit.kits == null) {
                kitMap = new HashMap<>();
            } else {
                // Fabric.getKitMap turns the kits array into a map keyed by kit class.
                kitMap = Fabric.getKitMap(Arrays.asList(crashlyticsKit.kits));
            }

            // Built from the same kit map that is handed to Fabric below, so both see the same kits.
            IdManager idManager =
                    new IdManager(crashlyticsKit.context, crashlyticsKit.appIdentifier, crashlyticsKit.appInstallIdentifier, kitMap.values());

            // Custom keys are set only after this registration, so every Crashlytics.setString call
            // below follows it.
            Fabric.setFabric(new Fabric(crashlyticsKit.context, kitMap, crashlyticsKit.threadPoolExecutor, crashlyticsKit.handler, crashlyticsKit.logger, crashlyticsKit.debuggable, crashlyticsKit.initializationCallback, idManager));
            // These keys attach the current AppConfig and device values to later crash reports.
            Crashlytics.setString(CrashReportKeys.apiUrlKey, com.telbero.android.lib.config.AppConfig.apiUrl);
            Crashlytics.setString(CrashReportKeys.appIdentifierKey, com.telbero.android.lib.config.AppConfig.appIdentifier);
            Crashlytics.setString(CrashReportKeys.versionKey, "1.2");
            Crashlytics.setString(CrashReportKeys.codeBaseKey, com.telbero.android.lib.config.AppConfig.codeBase);
            Crashlytics.setString(CrashReportKeys.deviceTypeKey, SGActivityAbstract.getDeviceType());

            // The extra key is sent only when a value is configured; the other keys are set
            // unconditionally.
            if (com.telbero.android.lib.config.AppConfig.extraReportValue !=null){
                Crashlytics.setString(CrashReportKeys.extraReportKey, com.telbero.android.lib.config.AppConfig.extraReportValue);
            }
            Crashlytics.setString(CrashReportKeys.deviceDescriptionKey,DeviceInfo.getDeviceDescription());
            Crashlytics.setString(CrashReportKeys.systemDescriptionKey,DeviceInfo.getSystemDescription());

            Log.e("SG", "SGC-1");
        } else {
            Log.e("SG", "SGC-2");
        }

        // AppRegistry's fields are static, so the assignments made through this instance write the
        // shared values that other code reads as AppRegistry.dispatcher and so on.
        registry = new AppRegistry();

        /**
         * Init AnalyticsManager
         */
        registry.analyticsManager = new AnalyticsManager();
        registry.inputController = new InputController();
        registry.coreManager = new CoreManager();
        // The preferences store is given the application object as its context.
        registry.appPreferences = new SharedPreferencesStore(this);
        registry.dispatcher = new RequestDispatcher();
        // The cache is backed by GreenDAO and exposed to other code through the CacheApi type.
        registry.cacheStore = new GreenDaoCacheStore();
        registry.notificationCenter = new NotificationCenter();
        registry.eventController = new EventController();
        registry.settings = new Settings();
  }

}
