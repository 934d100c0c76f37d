/*
 * Groups the controllers of one activity as final fields, each created by its field initializer
 * when a registry is constructed. Controllers and activities reach one another through this
 * instance, as the main activity does with controllers.webViewManager and ModalController does
 * with activity.controllers.backgroundMenuController. Only the web view manager is not created
 * here: it is read from AppRegistry.coreManager, so every registry shares it, and that manager
 * must exist before a registry is built.
 */
package com.telbero.android.lib.controller;

import com.telbero.android.app.AppRegistry;
import com.telbero.android.lib.controller.cmdhandler.CommandController;
import com.telbero.android.lib.controller.data.DataController;
import com.telbero.android.lib.controller.data.DataRequestController;
import com.telbero.android.lib.controller.deeplink.DeepLinkController;
import com.telbero.android.lib.controller.event.WebViewEventRegistry;
import com.telbero.android.lib.controller.identity.IdentityController;
import com.telbero.android.lib.controller.interjection.InterjectionController;
import com.telbero.android.lib.controller.location.LocationController;
import com.telbero.android.lib.controller.monitor.MonitorRegistry;
import com.telbero.android.lib.controller.monitor.MonitoringController;
import com.telbero.android.lib.controller.navigation.NavigationController;
import com.telbero.android.lib.controller.pagecache.WebViewCache;
import com.telbero.android.lib.controller.pagecache.WebViewCacheImpl;
import com.telbero.android.lib.controller.push.InterjectionPushHandler;
import com.telbero.android.lib.controller.push.PushNotificationHelper;
import com.telbero.android.lib.controller.push.PushRegistrar;
import com.telbero.android.lib.controller.push.PushServiceController;
import com.telbero.android.lib.controller.result.ActivityResultController;
import com.telbero.android.lib.controller.scanner.ScannerController;
import com.telbero.android.lib.controller.stream.StreamController;
import com.telbero.android.lib.controller.vibration.VibrationController;
import com.telbero.android.lib.controller.webview.PageLoader;
import com.telbero.android.lib.controller.webview.PreviewViewPool;
import com.telbero.android.lib.controller.webview.TrashbinController;
import com.telbero.android.lib.controller.webview.WebViewEventController;
import com.telbero.android.lib.controller.webview.WebViewManager;
import com.telbero.android.lib.controller.webview.bridge.WebViewBridge;
import com.telbero.android.lib.core.cache.CacheController;
import com.telbero.android.lib.view.custom.backgroundmenu.BackgroundMenuController;

/**
 * The controllers of one activity, created together when the activity is created. The web view
 * manager is the application's one, so every web view is registered in a single place.
 */
public class ControllerRegistry {

    public final ActivityResultController activityResultController = new ActivityResultController();
    /**
     * Starts with splashHidden false, matching the splash screen that covers the app from the
     * start.
     */
    public final AppState appState = new AppState();
    public final BackgroundMenuController backgroundMenuController = new BackgroundMenuController();
    /**
     * Tasks added to its list end with the activity, because cancelAll cancels the unfinished ones
     * and empties the list.
     */
    public final BackgroundTaskController backgroundTaskController = new BackgroundTaskController();
    public final CacheController cacheService = new CacheController();
    public final CommandController commandController = new CommandController();
    public final DataController dataController = new DataController();
    public final DataRequestController dataRequestController = new DataRequestController();
    /**
     * The main activity passes the data URI of its launching intent and of each new intent to this
     * controller.
     */
    public final DeepLinkController deepLinkController = new DeepLinkController();
    public final WebViewEventRegistry eventRegistry = new WebViewEventRegistry();
    public final InterjectionController interjections = new InterjectionController();
    public final LocationController locationController = new LocationController();
    /**
     * Starts active, so deep links wait until setActive(false) ends the modal start.
     */
    public final ModalController modalController = new ModalController();
    public final MonitorRegistry monitorRegistry = new MonitorRegistry();
    /**
     * The monitors it works with are registered in the monitorRegistry field above. Entry events
     * are numbered by ResourceType from 1.
     */
    public final MonitoringController monitoringController = new MonitoringController();
    public final NavigationController navigationController = new NavigationController();
    public final PageLoader pageLoader = new PageLoader();
    public final PreviewViewPool preloadController = new PreviewViewPool();
    public final InterjectionPushHandler pushHandler = new InterjectionPushHandler();
    public final PushNotificationHelper pushMessageController = new PushNotificationHelper();
    public final PushRegistrar pushRegistrar = new PushRegistrar();
    public final PushServiceController pushServiceController = new PushServiceController();
    public final ScannerController scannerController = new ScannerController();
    public final StreamController streamController = new StreamController();
    public final TrashbinController trashbinController = new TrashbinController();
    public final VibrationController vibrationController = new VibrationController();
    /**
     * Declared as the WebViewCache interface, so the code that uses it depends only on that type
     * and not on WebViewCacheImpl.
     */
    public final WebViewCache webViewCache = new WebViewCacheImpl();
    public final WebViewEventController webViewEventController = new WebViewEventController();
    /**
     * Read while the registry is constructed. If AppRegistry.coreManager is still null at that
     * point, the constructor throws a NullPointerException.
     */
    public final WebViewManager webViewManager = AppRegistry.coreManager.webViewManager;
    public final IdentityController identityController = new IdentityController();
    public final WebViewBridge webViewBridge = new WebViewBridge();
}
