/*
 * Serves as the base for the app's activities. It connects each activity to the app-wide
 * registries and controllers, and it handles startup, the back key, memory trimming and teardown.
 * It also offers the operations that web view bridge commands call: page and variable storage,
 * layers, tabs, the menu and splash containers, the barcode scanner and wallet requests. onCreate
 * builds a ControllerRegistry, and initControllers then copies its controllers and several
 * AppRegistry singletons into fields that most later methods read. Only activities that implement
 * NavigationStackController check their layouts on resume, route the back key through layers,
 * modals, scanner and view controller, and tear the shared controllers down when destroyed. Most
 * bridge methods forward straight to the view controller, the page cache, the scanner controller
 * or the wallet controller.
 */
package com.telbero.android.lib.view;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.wallet.FullWallet;
import com.google.android.gms.wallet.MaskedWallet;
import com.google.gson.Gson;
import com.telbero.android.app.AppRegistry;
import com.telbero.android.google.wallet.SGGoogleWalletController;
import com.telbero.android.google.wallet.SGLineItem;
import com.telbero.android.google.wallet.SGWalletUtil;
import com.telbero.android.lib.Anims;
import com.telbero.android.lib.Styles;
import com.telbero.android.lib.common.CacheService;
import com.telbero.android.lib.common.LayerAnimation;
import com.telbero.android.lib.config.AppConfig;
import com.telbero.android.lib.controller.ActivityLifecycleHandler;
import com.telbero.android.lib.controller.ControllerRegistry;
import com.telbero.android.lib.controller.LayerController;
import com.telbero.android.lib.controller.cmdhandler.SGCommandHandler;
import com.telbero.android.lib.controller.deeplink.DeepLinkController;
import com.telbero.android.lib.controller.event.WebViewEventRegistry;
import com.telbero.android.lib.controller.exception.LayoutMissingException;
import com.telbero.android.lib.controller.logging.Logger;
import com.telbero.android.lib.controller.monitor.MonitorCheckTask;
import com.telbero.android.lib.controller.monitor.MonitorRegistry;
import com.telbero.android.lib.controller.monitor.ResourceMonitor;
import com.telbero.android.lib.controller.permission.PermissionCallback;
import com.telbero.android.lib.controller.permission.PermissionManager;
import com.telbero.android.lib.controller.preferences.SharedPreferencesStore;
import com.telbero.android.lib.controller.push.PushNotificationHelper;
import com.telbero.android.lib.controller.push.PushServiceController;
import com.telbero.android.lib.controller.push.PushTypeMap;
import com.telbero.android.lib.controller.push.message.PushBundleMessage;
import com.telbero.android.lib.controller.push.message.PushLinkMessage;
import com.telbero.android.lib.controller.scanner.ScannerController;
import com.telbero.android.lib.controller.stack.NavigationStackController;
import com.telbero.android.lib.controller.stack.SessionController;
import com.telbero.android.lib.controller.stream.StreamController;
import com.telbero.android.lib.controller.view.MainViewController;
import com.telbero.android.lib.controller.view.ViewController;
import com.telbero.android.lib.controller.webview.WebViewEventController;
import com.telbero.android.lib.core.cache.CacheData;
import com.telbero.android.lib.core.cache.CacheVariable;
import com.telbero.android.lib.core.cache.PageCache;
import com.telbero.android.lib.core.cache.WebStorageItem;
import com.telbero.android.lib.core.network.http.client.HttpClientManager;
import com.telbero.android.lib.core.service.base.impl.CoreManager;
import com.telbero.android.lib.model.AlertButton;
import com.telbero.android.lib.util.PageUtils;
import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.lib.view.custom.container.SGMenuBarContainer;
import com.telbero.android.lib.view.custom.container.SGSplashScreenContainer;
import com.telbero.android.lib.view.custom.container.SplashFadeOutTimer;
import com.telbero.android.lib.view.custom.layer.AnimatedLayer;
import com.telbero.android.lib.view.custom.layer.NativeLayer;
import com.telbero.android.lib.view.custom.layer.SGInterjectionOverlay;
import com.telbero.android.lib.view.scanner.CameraManager;
import com.telbero.android.lib.view.scanner.PictureHandler;
import com.telbero.android.lib.view.scanner.ScannerFragment;
import com.telbero.android.lib.view.scanner.ShutterHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extended by concrete activities, which must assign the layout fields (main content, navigation
 * bar, menu bar) before onResume when they implement NavigationStackController. It also implements
 * CacheService, whose cache-related operations are backed here by pageCache.
 */
@SuppressWarnings("deprecation")
public abstract class SGActivityAbstract extends FragmentActivity implements CacheService {

    /**
     * Static, so one list is shared by every instance in the process; onCreate fills it only while
     * it is still null, so the first created activity sets its contents.
     */
    public static List<String> allowedDomains;
    /**
     * Created anew in each onCreate; initControllers reads its members, so it must be assigned
     * before that call.
     */
    public ControllerRegistry controllers;
    /** the app's web view services, the same for every activity */
    public CoreManager coreManager = AppRegistry.coreManager;
    /**
     * This field and the three layout fields after it are set by subclasses; a navigation-stack
     * activity throws LayoutMissingException in onResume when any of the four is still null.
     */
    public ViewGroup viewGroupNavigationBar;
    public ViewGroup viewGroupMenuBar;
    public View mainContentLayout;
    public ViewController viewController;
    /**
     * Container handed to MainViewController in initViewController, so it must be set before that
     * call.
     */
    public FrameLayout viewMainContent;
    /**
     * Used as the camera container each time startBarcodeScanner runs.
     */
    public ViewGroup scannerContainer;
    /**
     * Taken from the runtime class, so each subclass logs under its own simple name, not under
     * this class's name.
     */
    public String logTag = this.getClass().getSimpleName();
    public SGInterjectionOverlay interjectionOverlay;
    /**
     * May stay null; every splash method checks it before use and otherwise does nothing.
     */
    public SGSplashScreenContainer splashScreenContainer;
    protected SGGoogleWalletController walletController;
    /**
     * These fields are filled by initControllers; layerController is also fetched lazily by the
     * layer methods when it is still null.
     */
    protected LayerController layerController;
    protected SessionController sessionController;
    protected PushServiceController pushServiceController;
    protected SharedPreferencesStore preferencesController;
    protected WebViewEventController eventController;
    protected ScannerController scannerController;
    /**
     * Replaced by each loadMenuBar call; showMenuBar and hideMenuBar only log a warning while it
     * is null.
     */
    protected SGMenuBarContainer menuBarContainer;
    protected WebViewEventRegistry webViewRegistry;
    protected PageCache pageCache;
    /**
     * the custom activity lifecycle callbacks of the app
     */
    private ActivityLifecycleHandler lifecycleCallbacks;
    private Stack<String> historyStack = new Stack<String>();
    /**
     * Holds the time in milliseconds when the app went to the background, or -1 when no background
     * phase is pending; onEnterForeground uses it and resets it.
     */
    private long backgroundTimestamp = -1;

    /**
     * Startup order matters: the registry is created before initControllers, because
     * initControllers reads it. initControllers then runs before the push launch and the
     * preference reads, because both use fields that it sets. The stored version code is compared
     * with the installed one; since the stored value defaults to -1, a first start also counts as
     * an update. For example, stored 11 with installed 12 clears the cache store and the pending
     * input list, and 12 is then written back.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Filled only once per process, because the list is static.
        if (allowedDomains == null) {
            allowedDomains = new ArrayList();
            allowedDomains.add("storefront.example");
            allowedDomains.add("devhost.example");
            allowedDomains.add("playground.example");
            allowedDomains.add("playground1.example");
            allowedDomains.add("playground2.example");
            allowedDomains.add("playground3.example");
            allowedDomains.add("playground4.example");
            allowedDomains.add("playground5.example");
        }

        // The theme and window feature are applied after this call but before any content view is
        // set, since Android requires requestFeature to come before content is added.
        super.onCreate(savedInstanceState);

        controllers = new ControllerRegistry();

        initControllers();

        // A push notification that started this activity waits until the splash screen hides.
        pushServiceController.handleLaunch(this);

        // Yields 0 when the package info cannot be read (see getVersionCode); with no stored
        // version, -1 < 0 still triggers the cache reset.
        int versionCode = getVersionCode();
        int lastVersion = preferencesController.getInt(
                "sg_app_version", -1);

        // check for app update
        boolean isUpdated = false;
        if (lastVersion < versionCode) {
            isUpdated = true;
        }

        // delete caches on update
        if (isUpdated) {
            // Clears the cache store with the flag false, the same value clearCache passes when no
            // full wipe is asked for.
            AppRegistry.cacheStore.clearAll(false);
            AppRegistry.inputController.pendingList.clear();
        }
        // expired rows of the cache store are dropped once per start
        AppRegistry.cacheStore.purgeExpired();

        // Written on every start, so the next start only sees an update when the installed version
        // code rises above this value.
        preferencesController.putInt(
                "sg_app_version", versionCode);

        setTheme(Styles.sgNoActionBar);

        /** hide the title bar */
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        if (AppConfig.isDevMode) {
            Toast.makeText(this, "DEV version => sglib version is: '1.2' and appVersion: '" + AppConfig.appVersion + "' and codeBase is: "
                                 + AppConfig.codeBase + "'", Toast.LENGTH_LONG).show();
        }

        /** register the activity life cycle callbacks */
        lifecycleCallbacks = new ActivityLifecycleHandler();
        // Registered on the Application, so onDestroy must unregister the same handler instance
        // stored in lifecycleCallbacks.
        getApplication()
                .registerActivityLifecycleCallbacks(lifecycleCallbacks);

        /** setup barcode scanner controller */
        scannerController.modalController = controllers.modalController;
        // the scanner locks the background menu's gestures while it runs
        scannerController.scannerCallback = controllers.backgroundMenuController;
    }

    /**
     * Reads versionCode from this app's own package info. If the package is not found, the stack
     * trace is printed and 0 is returned.
     */
    private int getVersionCode() {

        int versionCode = 0;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onPrepareOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    public void onPause() {

        super.onPause();

        controllers.webViewEventController.pause();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {

        super.onResume();

        controllers.webViewEventController.resume();

        // only NavigationStackController
        if (this instanceof NavigationStackController) {

            if (mainContentLayout == null) {
                throw new LayoutMissingException("Please set the required Layout to layoutForMainContentAndNavigationBar");
            }

            if (viewMainContent == null) {
                throw new LayoutMissingException("Please set the required Layout to viewMainContent");
            }

            if (viewGroupNavigationBar == null) {
                throw new LayoutMissingException("Please set the required Layout to viewGroupNavigationBar");
            }

            if (viewGroupMenuBar == null) {
                throw new LayoutMissingException("Please set the required Layout to viewGroupMenuBar");
            }

            // set this activity to AppRegistry
            initControllers();
        }
    }

    /**
     * Returns the cache store that initControllers copied from AppRegistry; it is null before
     * onCreate has run.
     */
    public final PageCache getPageCache() {

        return this.pageCache;
    }

    //---------------------------   - getter -   -----------------------------

    public final SGInterjectionOverlay getInterjectionOverlay() {
        return interjectionOverlay;
    }

    /**
     * create the view controller for the main content
     */
    public final void initViewController() {

        viewController = new MainViewController(viewMainContent);
    }

    /**
     * Copies shared controllers into fields and points AppRegistry.currentActivity at this instance
     * through a weak reference, so the registry does not keep a destroyed activity alive.
     */
    private void initControllers() {

        AppRegistry.currentActivity = new WeakReference(this);

        layerController = LayerController.getInstance();

        preferencesController = AppRegistry.appPreferences;

        pushServiceController = controllers.pushServiceController;

        webViewRegistry = controllers.eventRegistry;

        scannerController = controllers.scannerController;

        pageCache = AppRegistry.cacheStore;

        walletController = SGGoogleWalletController.getInstance();

        eventController = controllers.webViewEventController;

        sessionController = AppRegistry.dispatcher;
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onStart()
     */
    @Override
    public void onStart() {

        super.onStart();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onStop()
     */
    @Override
    public void onStop() {

        super.onStop();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    public void onDestroy() {

        // Only a navigation-stack activity owns the shared controllers, so only it tears them
        // down; others only unregister their lifecycle callbacks.
        if (!(this instanceof NavigationStackController)) {

            // Non-owning activities must still unregister, or the Application would keep the
            // handler registered after this activity is gone.
            getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            super.onDestroy();
            return;
        }

        eventController.destroy();
        controllers.backgroundTaskController.cancelAll();

        LayerController layer = LayerController.getInstance();
        layer.layers.clear();

        sessionController.clear();

        HttpClientManager.getInstance().shutdown();

        // close the open stream
        StreamController streamController = controllers.streamController;
        // The stream is closed only when it exists and is still open, but the reference is cleared
        // in every case so no later code sees a finished stream.
        if (streamController.activeStream != null) {

            if (streamController.activeStream.isOpen()) {
                streamController.activeStream.close();
            }
        }
        streamController.activeStream = null;

        controllers.monitoringController.stop();

        getApplication()
                .unregisterActivityLifecycleCallbacks(lifecycleCallbacks);

        super.onDestroy();
    }

    /**
     * Whatever configuration arrives, the orientation is pinned again: landscape on tablets,
     * portrait on phones.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        if (AppConfig.isTablet) {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * overridePendingTransition is called right after super.finish(), because Android applies the
     * exit animation only when it follows finish directly; it slides in from the left and out to
     * the right.
     */
    @Override
    public void finish() {

        super.finish();
        overridePendingTransition(Anims.sg_slide_in_left, Anims.sg_slide_out_right);
    }

    /**
     * For a navigation-stack activity, the back key is offered in priority order: first the top
     * layer, then the modal controller, then a visible scanner, then the view controller's back
     * navigation. Only when all of them decline does the default handling run, which normally
     * finishes the activity. Other activities go straight to the default.
     */
    @Override
    public void onBackPressed() {

        if (!(this instanceof NavigationStackController)) {
            super.onBackPressed();
            return;
        }

        /**
         * if there are opened layers, close them also when back pressed
         */
        if (!layerController.isEmpty()) {

            // Only one layer is closed per back press; with several layers open, each press
            // removes the topmost.
            layerController.closeTopLayer();
        } else {

            boolean eventConsumed = false;

            // The modal controller gets the key first; when it reports that it handled the key,
            // the scanner and the page stack are not touched.
            if (!controllers.modalController.handleBackPressed()) {

                if (scannerController.scannerVisible) {
                    // A null result is passed when the scanner is closed by the back key, unlike
                    // sendScannerCommand, which passes its JSON string.
                    scannerController.closeScanner(null);
                    eventConsumed = true;
                }

                if (!eventConsumed) {

                    // navigateBack reports whether a page could be popped; false means the stack
                    // was at its root.
                    if (viewController.navigateBack()) {

                        Logger.info(logTag, "onBackPressed in SGNavigationStackController", true);
                    } else {

                        // we call the super Method, if there was nothing on the stack
                        super.onBackPressed();
                    }

                }
            }
        }
    }

    /**
     * Trims with level 2, the value onTrimMemory also reaches through this method for COMPLETE and
     * for any level it does not list.
     */
    @Override
    public void onLowMemory() {

        super.onLowMemory();
        trimMemory(2);
    }

    /**
     * Maps the framework levels to the view controller's trim levels: RUNNING_MODERATE gives 16,
     * RUNNING_LOW gives 8 and RUNNING_CRITICAL gives 4. UI_HIDDEN, BACKGROUND and MODERATE trim
     * nothing. COMPLETE and any level not listed go through onLowMemory, which trims with 2.
     */
    @Override
    public void onTrimMemory(int level) {

        super.onTrimMemory(level);

        switch (level) {
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE:
                trimMemory(16);
                break;

            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW:
                trimMemory(8);
                break;

            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL:
                trimMemory(4);
                break;

            case ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN:
            case ComponentCallbacks2.TRIM_MEMORY_BACKGROUND:
            case ComponentCallbacks2.TRIM_MEMORY_MODERATE:
                break;

            case ComponentCallbacks2.TRIM_MEMORY_COMPLETE:
                onLowMemory();
                break;

            default:
                onLowMemory();
                break;
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onRequestPermissionsResult(int, java.lang.String[], int[])
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        PermissionManager permCtrl = PermissionManager.getInstance();

        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            // check if this permission is registered
            PermissionCallback callback = permCtrl.callbacks.get(requestCode);

            if (callback != null) {
                // callback with permission granted success
                callback.onPermissionResult(true);
            }

        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        controllers.activityResultController.onActivityResult(requestCode, resultCode, data);

        int errorCode = -1;
        if (data != null) {
            errorCode = data.getIntExtra("com.google.android.gms.wallet.EXTRA_ERROR_CODE", -1);
        }

        switch (requestCode) {
            case 1001:

                switch (resultCode) {

                    case Activity.RESULT_OK:
                        // On RESULT_OK the data intent is read without a null check, so these
                        // branches rely on the caller supplying data; when the wallet extra is
                        // missing, nothing is sent.
                        if (data.hasExtra("com.google.android.gms.wallet.EXTRA_MASKED_WALLET")) {
                            MaskedWallet maskedWallet = data.getParcelableExtra("com.google.android.gms.wallet.EXTRA_MASKED_WALLET");
                            onMaskedWalletResult(maskedWallet);
                        }
                        break;
                    case Activity.RESULT_CANCELED:
                        cancelWallet("maskedWallet");
                        break;
                    default:
                        checkWalletErrorCode("maskedWallet", errorCode);
                        break;
                }
                break;

            case 1002:

                switch (resultCode) {

                    case Activity.RESULT_OK:
                        if (data.hasExtra("com.google.android.gms.wallet.EXTRA_MASKED_WALLET")) {
                            MaskedWallet maskedWallet = data.getParcelableExtra("com.google.android.gms.wallet.EXTRA_MASKED_WALLET");
                            onMaskedWalletResult(maskedWallet);
                        }
                        break;
                    case Activity.RESULT_CANCELED:
                        cancelWallet("maskedWallet");
                        break;
                    default:
                        checkWalletErrorCode("maskedWallet", errorCode);
                        break;
                }
                break;

            case 1004:
                switch (resultCode) {

                    case Activity.RESULT_OK:

                        if (data.hasExtra("com.google.android.gms.wallet.EXTRA_FULL_WALLET")) {
                            FullWallet fullWallet = data.getParcelableExtra("com.google.android.gms.wallet.EXTRA_FULL_WALLET");
                            // A full wallet is passed straight on to the server, while a masked
                            // wallet goes through onMaskedWalletResult.
                            walletController.sendFullWalletResponseToServer(fullWallet);
                        }

                        break;

                    case Activity.RESULT_CANCELED:
                        cancelWallet("fullWallet");
                        break;

                    default:
                        checkWalletErrorCode("fullWallet", errorCode);
                        break;
                }
                break;
        }
    }

    /**
     * Gives "tablet" when AppConfig.isTablet is set and "phone" otherwise; the same flag picks the
     * orientation in onConfigurationChanged.
     */
    public static String getDeviceType() {

        String deviceType;
        if (AppConfig.isTablet) {
            deviceType = "tablet";
        } else {
            deviceType = "phone";
        }
        return deviceType;
    }

    /**
     * get actual timestamp
     *
     * @return the current time in seconds
     */
    public static String getTimestamp() {

        // Integer division drops the milliseconds, so 12345678 ms gives the string "12345".
        return "" + System.currentTimeMillis() / 1000;
    }

    //----------------------------   - WebView Services -   ---------------------------------

    // ----------------------- memory management -----------------------------

    private void trimMemory(int level) {

        viewController.trimMemory(level);
    }

    /**
     * Static helpers like this one and the others below take the target web view explicitly and
     * forward to it, with no activity state involved.
     */
    public static void resetWebView(SGWebView webView) {

        webView.resetContent();
    }

    // ----------------------- keyboard control -----------------------------

    public final void toggleKeyboard(Boolean show) {

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusView = this.getCurrentFocus();

        if (imm != null) {

            if (show) { // show keyboard

                if (focusView != null) {

                    imm.showSoftInput(focusView, 0);
                } else {

                    Log.w(logTag, "focusView is null");
                }
            } else { // hide keyboard

                if (focusView != null) {

                    if (focusView.getWindowToken() != null) {

                        imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
                    } else {

                        Log.w(logTag, "Window token is null");
                    }
                } else {

                    Log.w(logTag, "focusView is null");
                }
            }
        } else {

            Log.w(logTag, "Keyboard is not available. NULL");
        }
    }

    // ----------------------- layer presentation ----------------------------

    public final void showAnimatedLayer(
            String animation,
            String src,
            String content,
            Object eventParams,
            String baseUrl,
            float timeout,
            float speedFactor) {

        JSONObject jsonParams = new JSONObject();

        // Fetched here when the field is still unset, so this works before initControllers has
        // run.
        if (layerController == null) {
            layerController = LayerController.getInstance();
        }

        if (eventParams != null) {
            jsonParams = new JSONObject((Map) eventParams);
        }

        int animationStyle = 0;

        if (animation != null) {

            animation = animation.trim();

            if (animation.equalsIgnoreCase("centeredFade")) {
                animationStyle = LayerAnimation.CENTERED_FADE;
            } else if (animation.equalsIgnoreCase("leftToRight")) {
                animationStyle = LayerAnimation.LEFT_TO_RIGHT;
            } else if (animation.equalsIgnoreCase("pushBottom")) {
                animationStyle = LayerAnimation.PUSH_BOTTOM;
            } else if (animation.equalsIgnoreCase("pushTop")) {
                animationStyle = LayerAnimation.PUSH_TOP;
            } else if (animation.equalsIgnoreCase("topToBottom")) {
                animationStyle = LayerAnimation.TOP_TO_BOTTOM;
            } else {
                animationStyle = LayerAnimation.CENTERED_FADE;
            }
        } else {

            animationStyle = LayerAnimation.CENTERED_FADE;
        }

        AnimatedLayer currLayer = new AnimatedLayer(this,
                animationStyle,
                src,
                content,
                jsonParams,
                baseUrl,
                timeout,
                speedFactor);

        layerController.showLayer(currLayer);
    }

    // ----------------------- Notifications ---------------------------------

    public static void notifyPageListeners(SGWebView webView) {

        webView.notifyPageListeners();
    }

    // ----------------------- cache operations ------------------------------

    public final void clearWebViewCacheForKeys(SGWebView webView, List<String> listLevelKeys, List<String> listAppStartKeys) {

        clearCache(webView, listLevelKeys, null, false);
    }

    /**
     * Renders the root content view through the drawing cache. The bitmap is copied before the
     * cache is disabled, because disabling the drawing cache releases its bitmap. A null fileName
     * skips the capture.
     */
    public final void takeScreenshot(String fileName) {

        if (fileName != null) {

            View view = findViewById(android.R.id.content);
            view.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);

            if (bitmap == null) {

                Log.w(logTag, "SGtakeScreenshot/can not create bitmap.");
            }
        }
    }

    /**
     * do nothing
     */
    public static void doNothing() {

    }

    /**
     * Forwards to the flush of the web view's JavaScript call helper.
     */
    public static void flushJavascriptCalls(SGWebView webView) {

        webView.getJavascriptCallHelper().flush();
    }

    /**
     * Applies the same flag to both scroll bars; the Boolean is unboxed, so it must not be null.
     */
    public static void setScrollBarsEnabled(SGWebView webView, Boolean enabled) {

        webView.setVerticalScrollBarEnabled(enabled);
        webView.setHorizontalScrollBarEnabled(enabled);
    }

    /**
     * Stops the current resource monitor.<br>
     * If the timeout is positive, a timeout task is scheduled for the monitor.
     *
     * @param webView
     * @param commands
     * @param timeout   in seconds
     */
    public final void stopMonitoringResources(SGWebView webView, List<Map<String, Object>> commands, double timeout) {

        // pop the current resource monitor
        MonitorRegistry monitorRegistry = controllers.monitorRegistry;
        ResourceMonitor resourceMonitor = null;
        if (monitorRegistry.monitorStack.size() > 0) {

            resourceMonitor = monitorRegistry.monitorStack.pop();
        }

        // Logged before the null check, so a call with an empty stack still shows up in the log,
        // with "null" as the monitor.
        Logger.info(monitorRegistry.tag, "StopMonitoringResources for monitor: "+resourceMonitor);
        // with no monitor started there is nothing to stop
        if (resourceMonitor == null) {
            return;
        }

        // The web view and commands are attached before the monitor goes inactive, so both
        // executeIfEmpty and the timeout task find them set.
        resourceMonitor.webView = webView;
        resourceMonitor.commands = commands;

        // millisecondTimeout
        double timeoutTime = timeout * 1000.0;

        if (timeoutTime > 0.0) {

            MonitorCheckTask timeoutTask = new MonitorCheckTask(resourceMonitor);
            new java.util.Timer().schedule(timeoutTask, (long) timeoutTime);
        } else {

            Logger.debug(resourceMonitor.tag, "Cannot evaluate timeout for monitor: "+resourceMonitor);
        }

        // stop monitoring; the commands run now if no entry is pending any more
        resourceMonitor.active = false;

        resourceMonitor.executeIfEmpty();
    }

    /**
     * Null data deletes the variable, while any other value replaces it under cacheId. The id
     * "did" also updates AppConfig's device id; for example, storeCacheEntry("did", "x1") both
     * caches "x1" and makes it the device id. cacheId must not be null when data is given, since
     * equals is called on it.
     */
    public final void storeCacheEntry(String cacheId, String data) {

        if (data != null) {

            CacheVariable cacheEntry = new CacheVariable(data, "null", cacheId);
            pageCache.putVariable(cacheEntry);

            if (cacheId.equals("did")) {

                AppConfig.setDeviceId(data);
            }
        } else {

            // delete
            pageCache.removeVariable(cacheId);
        }
    }

    /**
     * A non-null object is wrapped in a one-element list before Gson serializes it, so the stored
     * string is always a JSON array; for example, a map {a=1} becomes [{"a":1}]. Serialization
     * errors are printed and swallowed, and nothing is stored then. Null json removes the entry
     * for that type.
     */
    public final void storeCacheObject(String type, Object json, long timestamp) {

        if (json != null) {

            try {

                List jsonList = new ArrayList();
                jsonList.add(json);
                String realJson = new Gson().toJson(jsonList);
                WebStorageItem cacheObject = new WebStorageItem(realJson, timestamp);
                pageCache.putWebStorage(type, cacheObject);
            } catch (Exception e) {

                e.printStackTrace();
            }
        } else {

            pageCache.removeWebStorage(type);
        }
    }

    /**
     * Always fires exactly one webStorageResponse event on the given view. A cache hit sends the
     * cached item's response; a miss sends an item with only the id set, so the page can match the
     * answer to its request.
     */
    public final void respondWebStorage(SGWebView webView, String key, String id) {

        WebStorageItem cachedResponse = pageCache.getWebStorage(key, id);

        if (cachedResponse != null) {

            webView.getEventCallHelper().fireEvent("webStorageResponse", cachedResponse.toResponse());
        } else {

            // respond with an empty response
            WebStorageItem emptyResponse = new WebStorageItem(null, id, null);
            webView.getEventCallHelper().fireEvent("webStorageResponse", emptyResponse.toResponse());
        }
    }

    /**
     * Stored with "appStart" as its second argument, unlike storeCacheEntry, which passes "null"
     * there.
     */
    public final void storeAutoLoginKey(String key) {

        CacheVariable autoLoginEntry = new CacheVariable(key, "appStart", "autoLoginKey");
        pageCache.putVariable(autoLoginEntry);
    }

    /**
     * Forwards to refreshContent on the given web view.
     */
    public static void refreshWebView(SGWebView webView) {

        webView.refreshContent();
    }

    /**
     * Runs the commands through the shared command handler immediately, on the calling thread;
     * performCommandsAfterDelay offers the delayed variant.
     */
    public static void performCommands(SGWebView webView, List<Map<String, Object>> commands) {

        SGCommandHandler.getInstance().performCommands(commands, webView);
    }

    /**
     * Caches a page that the server or a page sent (setPage command) and shows it in the web views
     * that wait for it.
     *
     * @param maxAge in milliseconds; 0 keeps the page out of the cache
     */
    public final void storePage(String pageId, String baseUrl, String content, String bucket, long maxAge) {

        // The normalized id serves both as the cache key suffix and as the key for notifying
        // waiting views, so the two stay consistent. For example, maxAge 60000 with bucket "news"
        // stores the page with a time to live of 60 and bucket "sg_page:news". A null bucket is
        // stored as null.
        String page = PageUtils.normalizePage(pageId);
        // The cache counts the time to live in seconds; the bucket carries the page prefix, as
        // removeKeys looks it up.
        AppRegistry.cacheStore.putData("sg_page:" + page,
                new CacheData(content, baseUrl, bucket != null ? "sg_page:" + bucket : null, maxAge / 1000));
        controllers.webViewCache.notifyViews(page, baseUrl, content);
    }

    /**
     * Closes the view of a page (closeView command): its loading stops and the owner of the view,
     * its CloseViewListener (tab, layer or menu), takes it off the screen.
     */
    public final void closeView(SGWebView webView) {

        // Loading is stopped before the owner takes the view away, so no further page events come
        // from a view that is leaving the screen.
        webView.stopLoading();

        if (webView.closeViewListener != null) {
            webView.closeViewListener.onClose();
        } else {
            Log.w(logTag, "closeView: nothing owns the web view " + webView.getWebViewIdentifier());
        }
    }

    // ----------------------- page management and navigation ----------------

    public final void registerWebViewEvents(SGWebView currentWebView, List<String> events) {

        if (events.size() > 0) {

            for (int i = 0; i < events.size(); i++) {

                String currEvent = events.get(i);

                List<SGWebView> webViewsPerEvent = webViewRegistry.webViewsByEvent.get(currEvent);

                if (webViewsPerEvent == null) {

                    webViewsPerEvent = new ArrayList<SGWebView>();
                    webViewRegistry.webViewsByEvent.put(currEvent, webViewsPerEvent);
                }

                if (!webViewsPerEvent.contains(currentWebView)) {

                    Logger.debug(webViewRegistry.tag, "register SGWebView with id "
                                                      + currentWebView.getWebViewIdentifier() + " with event: " + currEvent);
                    webViewsPerEvent.add(currentWebView);
                }
            }
        }
    }

    /**
     * Passes the name and arguments to the registry, which holds the per-event view lists filled
     * by registerWebViewEvents.
     */
    public final void fireCallbackEvent(String eventName, JSONArray jsonArray) {

        webViewRegistry.fireEvent(eventName, jsonArray);
    }

    /**
     * Forwards all arguments to the web view's performCall, which replaces the page inside that
     * same view.
     */
    public static void replacePage(SGWebView webView, String src, String title, String previewSrc, JSONObject previewParams, JSONObject params, boolean nonUserInteraction) {

        webView.performCall(src, title, previewSrc, previewParams, params, nonUserInteraction);
    }

    /**
     * sets the new page into the navigation stack and forwards it to the monitoring controller.
     *
     * @param src
     * @param level
     * @param cacheKeysToClear
     * @param targetIdentifier
     */
    public final void setPage(String src, String level, String cacheKeysToClear, String targetIdentifier, long timeout) {

        Logger.info(logTag, "setPage -> " + src, true);

        // call the navigation stack controller
        controllers.navigationController.setPage(src, level, cacheKeysToClear);

        // forward to monitoring controller
        controllers.monitoringController.onSetPage(src, level, cacheKeysToClear, targetIdentifier, timeout);
    }

    /**
     * Opens a page on top of a tab through the view controller (openPage).
     */
    public final void openPage(SGWebView webView, String src, String targetTab, String title, String previewSrc, JSONObject previewParams, JSONObject navigationBarParams, boolean emulateBrowser, boolean animated) {

        viewController.openPage(webView, src, targetTab, title, previewSrc, previewParams, navigationBarParams, emulateBrowser, animated);
    }

    /**
     * Shows a tab through the view controller (showTab).
     */
    public final void showTab(final String targetTab, final String transition, final String speedFactor) {

        viewController.showTab(targetTab, transition, speedFactor, true);
    }

    /**
     * Pops a tab to its root page and reloads the root through the view controller (flushTab).
     */
    public final void flushTab(SGWebView webView, String targetTab) {

        viewController.flushTab(webView, targetTab);
    }

    // ----------------------- bridge commands -------------------------------

    public final void popTabToRoot(SGWebView webView, String targetTab) {

        viewController.popTabToRoot(webView, targetTab);
    }

    public final void popTab(SGWebView webView, String targetTab) {

        viewController.popTab(webView, targetTab);
    }

    public final void showNavigationBar(SGWebView webView, String targetTab, String animation) {

        viewController.showNavigationBar(webView, targetTab, animation);
    }

    public final void hideNavigationBar(SGWebView webView, String targetTab, String animation) {

        viewController.hideNavigationBar(webView, targetTab, animation);
    }

    /**
     * Loads the navigation bar page of a tab through the view controller (setNavigationBar).
     */
    public final void loadNavigationBar(SGWebView webView, String targetTab, String src) {

        viewController.setNavigationBar(webView, src, targetTab);
    }

    /**
     * A paramsJson that is not valid JSON is printed and replaced by null, so the title is still
     * applied; a null paramsJson also gives null parameters.
     */
    public static void setNavigationBar(SGWebView webView, String title, String paramsJson) {

        JSONObject params = null;

        if (paramsJson != null) {

            try {
                params = new JSONObject(paramsJson);
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }

        webView.setNavigationBarParams(title, params);
    }

    /**
     * The animation string is passed to the container unchanged.
     */
    public final void showMenuBar(String animation) {

        if (menuBarContainer != null) {
            menuBarContainer.show(animation);
        } else {

            Log.w(logTag, "SGshowMenuBar/mCurrentMenuBar is null!");
        }
    }

    public final void hideMenuBar(String animation) {

        if (menuBarContainer != null) {
            menuBarContainer.hide(animation);
        } else {

            Log.w(logTag, "SGhideMenuBar/mCurrentMenuBar is null!");
        }
    }

    public final SGMenuBarContainer getMenuBarContainer() {
        return menuBarContainer;
    }

    /**
     * Does nothing when the subclass has not set viewGroupMenuBar. Otherwise any previous
     * container is destroyed first, and the new one is created hidden; it becomes visible only
     * through showMenuBar. The view controller is registered as the height listener, and the group
     * is emptied so it holds only this container.
     */
    public final void loadMenuBar(String src) {

        if (viewGroupMenuBar != null) {

            if (menuBarContainer != null) {

                menuBarContainer.destroy();
                menuBarContainer = null;
            }

            // workflow: create view -> hide view -> load data
            menuBarContainer = new SGMenuBarContainer(this, false);
            menuBarContainer.setVisibility(View.GONE); // hide menu
            Bundle menuBarParams = new Bundle();
            menuBarParams.putString("src", src);
            menuBarContainer.load(menuBarParams);
            menuBarContainer.setMenuBarHeightListener(viewController);

            viewGroupMenuBar.removeAllViews();
            viewGroupMenuBar.addView(menuBarContainer);
        }
    }

    /**
     * Stops the splash screen and then releases work that waited for it. The splash web view's
     * queued events are flushed, and a fade-out timer starts unless the activity is finishing; the
     * app state then records the splash as hidden. After that, modal mode is turned off, a pending
     * deep link is handled, and a pending push message is acted on. This is why a push that
     * started the app is only processed at this point.
     */
    public final void hideSplashScreen(SGWebView currentWebView) {

        if (splashScreenContainer != null) {

            SGSplashScreenContainer container = this.splashScreenContainer;

            container.webView.getEventCallHelper().flushEvents();
            container.showing = false;

            if (container != null && container.activity.isFinishing() == false) {

                // The fade timer is built with 1 and 2 as its timing arguments and the container
                // in both container positions.
                SplashFadeOutTimer fadeOutTimer = new SplashFadeOutTimer(container, 1L, 2L, container);

                fadeOutTimer.start();
            }
            controllers.appState.splashHidden = true;
        }

        Logger.debug("exec_hideSplashScreen");

        // Handle the pending DeepLink call if there is one.
        controllers.modalController.setActive(false);
        DeepLinkController deepLinkCtrl = controllers.deepLinkController;
        if (deepLinkCtrl.pendingUri != null) {
            deepLinkCtrl.handlePendingUri();
        } else {
            Logger.debug(deepLinkCtrl.tag, "no uri is saved for deeplink call.", true);
        }

        // Handle received push messages.
        PushNotificationHelper pushCtrl = controllers.pushMessageController;
        if (pushCtrl.pendingMessage != null) {

            // The message type is 1-based, so it is shifted by one to index typeIndexMap. A mapped
            // value of 1 opens a link notification, 2 only logs that a bundle push was opened, and
            // any other value does nothing.
            switch (PushTypeMap.typeIndexMap[pushCtrl.pendingMessage.type - 1]) {

                case 1:
                    pushCtrl.openNotification((PushLinkMessage) pushCtrl.pendingMessage);
                    break;

                case 2:
                    PushNotificationHelper.logPushOpen((PushBundleMessage) pushCtrl.pendingMessage);
                    break;
            }
        }
        // Cleared whether or not a case matched, so each pending message is handled at most once.
        pushCtrl.pendingMessage = null;
    }

    public final void setSplashScreen(SGWebView webView, String src) {

        if (splashScreenContainer != null) {

            splashScreenContainer.setSplashScreen(webView, src);
        }
    }

    /**
     * The mirror of hideSplashScreen for state: it marks the container as showing and clears
     * splashHidden, but replays no pending work.
     */
    public final void showSplashScreen(SGWebView currentWebView) {

        if (this.splashScreenContainer != null) {

            SGSplashScreenContainer container = this.splashScreenContainer;
            container.showing = true;
            container.show();

            controllers.appState.splashHidden = false;
        }
    }

    /**
     * The items string is parsed into line items here, while requestMaskedWallet passes its items
     * string on unparsed.
     */
    public final void requestFullWallet(String items, String currency, String countryCode, String totalPrice) {

        List<SGLineItem> lineItems = SGWalletUtil.getItemList(items);
        walletController.makeFullWalletRequestToGoogle(lineItems, currency, countryCode, totalPrice);
    }

    public final void notifyWalletTransaction(boolean success, String googleTransactionId) {

        walletController.notifyGoogleOnTransaction(success, googleTransactionId);
    }

    public final void requestMaskedWallet(String items, String currency, String countryCode) {

        walletController.makeMaskedWalletRequest(items, currency, countryCode);
    }

    public final void changeMaskedWallet(String googleTransactionId) {

        walletController.changeMaskedWallet(googleTransactionId);
    }

    /**
     * A delay of exactly 0.0 runs the commands at once on the calling thread. A positive delay is
     * converted to milliseconds, for example 1.5 seconds to 1500, and given to a
     * DelayedCommandTimer with 1500 and 1501 as its timing arguments. A negative delay only logs a
     * warning, and the commands never run.
     */
    public final void performCommandsAfterDelay(SGWebView webView, List<Map<String, Object>> commands, double delay) {

        if (delay == 0.0) { // execuit commands in plain mode without waiting

            SGCommandHandler.getInstance().performCommands(commands, webView);
        } else if (delay > 0.0) {

            long delayMils = (long) (delay * 1000.0);

            DelayedCommandTimer delayTimer = new DelayedCommandTimer(this, delayMils, delayMils + 1, commands, webView);

            delayTimer.start();
        } else {

            Log.w(logTag, "can not performCommandsAfterDelay() with the given delay: " + delay);
        }
    }

    /**
     * When either key list is non-null, only those keys are removed; otherwise the whole page
     * cache is cleared with the given flag. A full clear additionally empties the shared
     * preferences, loading them first if needed, and clears the page cache once more. For example,
     * with both lists null and hasToClearAll true, clearAll(true) runs before and after the
     * preference wipe.
     */
    public final void clearCache(SGWebView webView, List<String> listLevelKeys,
                                 List<String> listAppStartKeys, boolean hasToClearAll) {

        if (listLevelKeys != null || listAppStartKeys != null) {

            pageCache.removeKeys(listLevelKeys, listAppStartKeys);
        } else {

            pageCache.clearAll(hasToClearAll);
        }

        if (webView != null) {
            // true makes the WebView drop its disk cache files as well, not just the in-memory
            // cache.
            webView.clearCache(true);
        }

        if (hasToClearAll) {

            if (preferencesController == null) {
                preferencesController = AppRegistry.appPreferences;
            }

            SharedPreferencesStore prefs = preferencesController;
            if (prefs.preferences == null) {
                prefs.loadPreferences(0);
            }
            SharedPreferences.Editor editor = prefs.preferences.edit();
            editor.clear();
            // commit writes synchronously, so the preferences are empty on disk before the page
            // cache is cleared again.
            editor.commit();

            pageCache.clearAll(hasToClearAll);
        }

        if (AppConfig.isDevMode) {
            Toast.makeText(this, "cleared cache", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a native alert layer with the given buttons and timeout. onTimeout holds the commands
     * tied to the timeout, and the last constructor argument is always null here. As with animated
     * layers, the layer controller is fetched lazily.
     */
    public final void showNativeLayer(String title, String message, LinkedList<AlertButton> buttons, AlertButton cancelButton, int timeout, String currentTabId, Map<String, Object> onTimeout) {

        if (layerController == null) {
            layerController = LayerController.getInstance();
        }

        NativeLayer newLayer = new NativeLayer(
                this, title, message, buttons, cancelButton, timeout, onTimeout, null);

        layerController.showLayer(newLayer);
    }

    // ----------------------- barcode scanner handling ----------------------

    public final void startBarcodeScanner(String src, String eventParams, String animation, Map<String, Object> scanFormats) {

        controllers.modalController.dismiss(null);
        ScannerController scanCtrl = controllers.scannerController;

        scanCtrl.cameraContainer = scannerContainer;
        scanCtrl.scannerFragment = new ScannerFragment();

        Bundle scannerParams = new Bundle();
        scannerParams.putString("src", src);
        scannerParams.putString("eventParams", eventParams);
        scannerParams.putString("animation", animation);
        scanCtrl.scannerFragment.setArguments(scannerParams);

        scanCtrl.scannerFragment.detachViews();
        scanCtrl.scannerFragment.attachTo(AppRegistry.getCurrentActivity());

        if (scanFormats != null) {

            String barcodeRecog = (String) scanFormats.get("barcodeRecognition");

            if (barcodeRecog != null) {

                scanCtrl.processingEnabled = true;

                if (barcodeRecog.equals("off")) {

                    scanCtrl.processingEnabled = false;
                }
            }

            String imageCapture = (String) scanFormats.get("imageCapturing");

            if (imageCapture != null) {

                if (imageCapture.equals("on")) {

                    scanCtrl.imageCapturingEnabled = true;
                } else {

                    scanCtrl.imageCapturingEnabled = false;
                }
            }
        }

        // The scanner is shown with the animation the fragment took from its arguments.
        scanCtrl.toggleScannerView(true, scanCtrl.scannerFragment.getShowAnimation());

    }

    /**
     * The JSON string is handed to closeScanner, while the back key passes null in its place.
     */
    public final void sendScannerCommand(String json) {

        scannerController.closeScanner(json);
    }

    /**
     * "off" maps to FLASH_MODE_OFF and "on" to FLASH_MODE_TORCH, which keeps the light on
     * continuously. Any other value, and null, passes null to the camera preview. The preview must
     * exist, since it is used without a check.
     */
    public final void setFlashMode(String flashMode) {
        ScannerController scanCtrl = scannerController;

        String validatedFlashMode = null;

        if (flashMode != null) {

            if (flashMode.equals("off")) {

                validatedFlashMode = Camera.Parameters.FLASH_MODE_OFF;
            } else if (flashMode.equals("on")) {

                validatedFlashMode = Camera.Parameters.FLASH_MODE_TORCH;
            }
        } else {

            Log.w("SGScannerController", "Cannot set flash mode -> null");
        }

        scanCtrl.cameraPreview.setFlashlightMode(validatedFlashMode);
    }

    public final void stopScanner() {

        scannerController.stopCamera();
    }

    public final void startScanner() {

        scannerController.startScanner();
    }

    /**
     * Only allowed after imageCapturing was set to "on" in startBarcodeScanner; otherwise a
     * warning is logged and nothing changes. The size limits and callback name are stored for the
     * result handler. A non-null format gives PNG unless it is "jpg" in any case, which gives
     * JPEG; null keeps the previous format.
     */
    public final void captureImage(String callbackName, int maxWidth, int maxHeight, String scanFormat) {

        ScannerController scanCtrl = scannerController;

        if (scanCtrl.imageCapturingEnabled) {

            scanCtrl.previewHeight = maxHeight;
            scanCtrl.previewWidth = maxWidth;
            scanCtrl.callbackId = callbackName;

            if (scanFormat != null) {

                scanCtrl.imageFormat = Bitmap.CompressFormat.PNG;

                if (scanFormat.equalsIgnoreCase("JPG")) {

                    scanCtrl.imageFormat = Bitmap.CompressFormat.JPEG;
                }
            } else {

                Logger.warn("SGScannerController", "The given scan format null is not valid.");
            }

            if (scanCtrl.ready) {

                CameraManager cameraManager = scanCtrl.cameraSource;

                // The camera lock is held while the picture is requested, and the camera is
                // checked for null inside it. The PictureHandler goes in the last takePicture
                // slot, which receives the JPEG data; raw and postview callbacks are left null.
                synchronized (cameraManager.lock) {

                    if (cameraManager.camera != null) {

                        ShutterHandler shutterHandler = new ShutterHandler(cameraManager);
                        ShutterHandler.setCallback(shutterHandler, null);
                        PictureHandler pictureHandler = new PictureHandler(cameraManager);
                        PictureHandler.setController(pictureHandler, scanCtrl);
                        cameraManager.camera.takePicture(shutterHandler, null, null, pictureHandler);
                    }
                }
            }

            // Cleared even when no picture was taken, so a second capture before the controller
            // becomes ready again does nothing.
            scanCtrl.ready = false;
        } else {

            Logger.warn("SGScannerController",
                    "the cmd 'scannerCaptureImage' is not allowed, scanner mode 'imageCapturing' is not set.");
        }
    }

    // ----------------------- Application LifeCycle -------------------------

    public final void onEnterBackground() {
        backgroundTimestamp = System.currentTimeMillis();
        JSONArray dummyParams = new JSONArray();
        webViewRegistry.fireEvent("applicationDidEnterBackground", dummyParams);

    }

    /**
     * Fires only after onEnterBackground has recorded a time. The argument is the time spent away
     * in whole seconds; for example, 90500 ms gives 90. The time is then reset to -1, so a
     * repeated call fires nothing.
     */
    public final void onEnterForeground() {
        if (backgroundTimestamp != -1) {
            JSONArray backgroundDuration = new JSONArray();
            long diff = System.currentTimeMillis() - backgroundTimestamp;
            backgroundDuration.put(diff / 1000);
            webViewRegistry.fireEvent("applicationWillEnterForeground", backgroundDuration);
            backgroundTimestamp = -1;
        }
    }

    /**
     * Called for both masked wallet request codes on RESULT_OK.
     */
    private void onMaskedWalletResult(MaskedWallet maskedWallet) {

        walletController.sendGoogleWalletUpdateRequestToServer(maskedWallet);
    }

    /**
     * The type is "maskedWallet" or "fullWallet"; errorCode is -1 when the result carried no
     * intent data.
     */
    private void checkWalletErrorCode(String type, int errorCode) {
        walletController.checkErrorCode(type, errorCode);
    }

    /**
     * Reports a cancelled wallet flow of the given type to the wallet controller.
     */
    private void cancelWallet(String walletType) {
        walletController.sendGoogleWalletCancel(walletType);
    }
}
