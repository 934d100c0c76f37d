/*
 * Reads build-time resources into the static AppConfig fields and then runs the base start-up,
 * which depends on those values. onCreate works out tablet mode, the debug flag, identifiers, the
 * API URL, the app name, the version name and whether Facebook is enabled, all before calling
 * super.onCreate, so crash reporting and the registry see the configured values.
 */
package com.telbero.android.app;

import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.telbero.android.app19209.R;
import com.telbero.android.controller.provider.SGClientContentProvider;
import com.telbero.android.lib.LibraryStrings;
import com.telbero.android.lib.config.AppConfig;
import com.telbero.android.lib.config.DeviceInfo;

/**
 * Main application class
 */
public class SGApplication extends SGAbstractApplication {

  @Override
  public void onCreate() {

    // Tablet mode needs all three conditions: a large or extra-large screen bucket, DeviceInfo
    // support and the isTabletApp resource. A normal-size phone gets false whatever the resource
    // says.
    boolean tabletApp = ((getResources().
        getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
        >= Configuration.SCREENLAYOUT_SIZE_LARGE && DeviceInfo.isTabletModeSupported()) &&
        getResources().getBoolean(R.bool.isTabletApp);
    boolean debug = getResources().getBoolean(R.bool.debug);
    String codeBase = getResources().getString(R.string.codeBase);
    String serverApiKey = getResources().getString(R.string.serverApiKey);
    String appIdentifier = getResources().getString(R.string.appIdentifier);
    String apiUrl = getResources().getString(R.string.apiUrl);
    String appName= getResources().getString(R.string.app_name);
    // An empty apiUrl resource falls back to a built-in default.
    if (TextUtils.isEmpty(apiUrl)){
      apiUrl = "https://api.shop.example/";
    }
    // Stays null when the package lookup fails, and AppConfig.appVersion is then null.
    String versionName = null;
    try {
      // instance was set by the superclass constructor, so it is already usable here.
      versionName = getPackageManager()
          .getPackageInfo(instance.getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    String contentAuthority = SGClientContentProvider.getContentAuthority();
    AppConfig.serverApiKey = serverApiKey;
    AppConfig.contentAuthority = contentAuthority;
    AppConfig.codeBase = codeBase;
    AppConfig.debug = debug;
    AppConfig.appIdentifier = appIdentifier;
    AppConfig.isTablet = tabletApp;
    AppConfig.appVersion = versionName;
    AppConfig.apiUrl = apiUrl;
    AppConfig.appName=appName;
    String fbId = instance.getResources().getString(LibraryStrings.facebook_app_id);
    // Facebook counts as enabled when the id resource is non-null and differs from the literal
    // shown, and it is always enabled in debug builds.
    AppConfig.facebookEnabled = (fbId != null && !fbId.equals("YOUR_FACEBOOK_APP_ID")) || AppConfig.debug;
    super.onCreate();

  }
}
