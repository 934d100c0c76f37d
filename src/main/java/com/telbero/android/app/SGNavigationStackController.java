package com.telbero.android.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telbero.android.app19209.R;
import com.telbero.android.lib.config.AppConfig;
import com.telbero.android.lib.controller.appconfig.callback.ConfigActions;
import com.telbero.android.lib.controller.appconfig.dialog.ConfigDialogFragment;
import com.telbero.android.lib.controller.appconfig.util.ConfigKeys;
import com.telbero.android.lib.controller.appconfig.util.ConfigPrefs;
import com.telbero.android.lib.controller.appconfig.util.ConfigUtils;
import com.telbero.android.lib.controller.logging.Logger;
import com.telbero.android.lib.controller.stack.NavigationStackController;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.lib.view.custom.container.SGSplashScreenContainer;
import com.telbero.android.lib.view.custom.layer.SGInterjectionOverlay;

/**
 * The launcher: the main activity with the navigation stack. It shows the start page
 * (AppConfig.apiUrl) in the main web view, the root of the main tab. A debug build without a saved
 * configuration asks for one first. A link the activity is opened with is handed to the deep link
 * controller.
 */
public class SGNavigationStackController extends SGActivityAbstract implements NavigationStackController, ConfigActions {

    /** the tab that holds the start page */
    public static final String MAIN_TAB = "main";

    /**
     * Null until loadStartPage runs; it doubles as the flag that the start page was already
     * loaded.
     */
    public SGWebView mainWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The layout must be set first, or the lookups below find no views.
        setContentView(R.layout.sg_activity_main);
        mainContentLayout = findViewById(R.id.sg_main_content_layout);
        viewMainContent = (FrameLayout) findViewById(R.id.sg_main_content);
        viewGroupNavigationBar = (ViewGroup) findViewById(R.id.sg_navigation_bar);
        viewGroupMenuBar = (ViewGroup) findViewById(R.id.sg_menu_bar);
        scannerContainer = (ViewGroup) findViewById(R.id.sg_scanner_container);
        splashScreenContainer = (SGSplashScreenContainer) findViewById(R.id.sg_splash_screen);
        interjectionOverlay = (SGInterjectionOverlay) findViewById(R.id.sg_interjection_overlay);

        initViewController();

        // Only a debug build whose preference is not 1 shows the config dialog; the start page
        // then waits for onConfigured or onCancelled.
        if (AppConfig.debug && AppRegistry.appPreferences.getInt(ConfigKeys.savedConfigPref, 0) != 1) {

            // a dialog restored with a recreated activity is kept, not shown a second time
            ConfigDialogFragment dialog = (ConfigDialogFragment) getSupportFragmentManager().findFragmentByTag("sgAppConfig");
            if (dialog == null) {
                dialog = new ConfigDialogFragment();
                dialog.show(getSupportFragmentManager(), "sgAppConfig");
            }
            // Set on both paths, so a dialog restored with a recreated activity reports to this
            // activity and not to the destroyed one.
            dialog.actions = this;
        } else {

            if (AppConfig.debug) {
                // a saved configuration of a debug build replaces the resources' values
                ConfigUtils.resolveServerUrl(ConfigPrefs.getServerUrl());
                ConfigUtils.resolveAppIdentifier(ConfigPrefs.getAppIdentifier());
            }
            loadStartPage();
        }

        // Runs on both paths, even while the config dialog is still open and no start page is
        // loaded.
        openDeepLink(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        // getIntent returns the newest intent afterwards, not the one the activity was first
        // created with.
        setIntent(intent);
        openDeepLink(intent);
    }

    @Override
    public void onConfigured() {

        loadStartPage();
    }

    @Override
    public void onCancelled() {

        // Cancelling the dialog still loads the start page.
        loadStartPage();
    }

    /**
     * The null check keeps a second call from adding a second main tab and loading the page twice.
     */
    private void loadStartPage() {

        if (mainWebView == null) {

            Logger.info(logTag, "load start page " + AppConfig.apiUrl, true);
            mainWebView = controllers.webViewManager.createWebView("main", AppConfig.apiUrl);
            viewController.addTab(MAIN_TAB, mainWebView);
            mainWebView.loadUrl(AppConfig.apiUrl);
        }
    }

    private void openDeepLink(Intent intent) {

        // A plain launch carries no data, so no deep link is opened.
        Uri uri = intent != null ? intent.getData() : null;
        if (uri != null) {
            controllers.deepLinkController.openUri(uri);
        }
    }
}
