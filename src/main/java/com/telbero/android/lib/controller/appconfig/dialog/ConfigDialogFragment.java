/*
 * Shows an untitled configuration dialog that the user cannot dismiss directly, with its pages in
 * a pager, and acts as the callback those pages report to. When a page delivers data, it compares
 * the stored app identifier and server URL with the new ones and clears caches through the current
 * activity if either changed. It then writes every value into the app preferences and only
 * afterwards notifies actions and dismisses. On cancel it writes nothing and only notifies and
 * dismisses. The host has to assign actions before either callback fires, because both call it
 * directly.
 */
package com.telbero.android.lib.controller.appconfig.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.telbero.android.app.AppRegistry;
import com.telbero.android.app.SGAbstractApplication;
import com.telbero.android.lib.R;
import com.telbero.android.lib.controller.appconfig.callback.ConfigActions;
import com.telbero.android.lib.controller.appconfig.callback.ConfigCallback;
import com.telbero.android.lib.controller.appconfig.pager.ConfigData;
import com.telbero.android.lib.controller.appconfig.pager.ConfigPagerAdapter;
import com.telbero.android.lib.controller.appconfig.util.ConfigKeys;
import com.telbero.android.lib.controller.appconfig.util.ConfigPrefs;
import com.telbero.android.lib.controller.appconfig.util.ConfigUtils;
import com.telbero.android.lib.controller.logging.Logger;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.Map;

/**
 * Dialog hosting the configuration pages of a Telbero-App.
 * Stores the chosen configuration in the app preferences and notifies the {@link ConfigActions}.
 */
public final class ConfigDialogFragment extends DialogFragment implements ConfigCallback {

    /**
     * The runtime simple class name, here "ConfigDialogFragment", is used as the tag for every log
     * line from this dialog.
     */
    private String logTag = this.getClass().getSimpleName();
    public ConfigActions actions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the dialog title bar, and the Holo dialog theme styles the
        // window.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Dialog);
        // Back presses and outside touches do not close the dialog, so it closes only through
        // onConfigReceived or onCancel.
        setCancelable(false);
    }

    /**
     * Creates the view of this Fragment.
     *
     * @param inflater           The {@link android.view.LayoutInflater}
     * @param container          The {@link android.view.ViewGroup}
     * @param savedInstanceState The {@link Bundle}
     *
     * @return Returns a new created view for this Fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the current activity as context and a null root, so the layout's root
        // keeps its own parameters rather than ones from a container.
        View v = View.inflate(AppRegistry.getCurrentActivity(),
                              R.layout.sg_dialog_appconfig, null);
        ViewPager viewPager = (ViewPager)v.findViewById(R.id.dialog_appconfig_viewpager);
        // The child fragment manager nests the pages inside this dialog; if the system recreates a
        // page, ManualConfigFragment casts getParentFragment() to ConfigCallback, which resolves
        // back to this dialog.
        ConfigPagerAdapter pagerAdapter = new ConfigPagerAdapter(getChildFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);
        return v;
    }

    /**
     * @param data The config settings data
     *
     * @see ConfigCallback#onConfigReceived(ConfigData)
     */
    @Override
    public void onConfigReceived(final ConfigData data) {
        Logger.log(logTag, "Got configuration data");

        // For example, stored "" against "myapp" gives false, so a first configuration never
        // clears caches; stored "Live" against "live" gives false; stored "a" against "b" gives
        // true.
        boolean isAppDifferent = false;

        String appIdentifier = data.appIdentifier;
        String serverUrl = data.serverUrl;

        // The caches of the previous app are cleared only when a stored identifier or URL differs,
        // ignoring case. It must be compared before the new values are written below.
        if (ConfigUtils.isDifferent(ConfigPrefs.getAppIdentifier(), appIdentifier)
                || ConfigUtils.isDifferent(ConfigPrefs.getServerUrl(), serverUrl)) {
            isAppDifferent = true;
        }

        if (isAppDifferent) {
            // This web view is built on the application context only to be handed to clearCache.
            final SGWebView webView = new SGWebView(SGAbstractApplication.getContext());
            AppRegistry.getCurrentActivity()
                    .clearCache(webView, null, null, true);
        }


        // save the values to disk and init
        String serverUrlPref = data.serverUrl;
        // Values are stored exactly as the page sent them; the manual page sends the raw text, so
        // typing "live" stores "live", not the resolved URL.
        AppRegistry.appPreferences
                .putString(ConfigKeys.apiServerUrlPref, serverUrlPref);

        String appIdentifierPref = data.appIdentifier;
        AppRegistry.appPreferences
                .putString(ConfigKeys.appIdentifierPref, appIdentifierPref);

        // saveConfig and ignoreCache arrive as 1 or 0, taken from the page's checkboxes.
        int savedConfigPref = data.saveConfig;
        AppRegistry.appPreferences
                .putInt(ConfigKeys.savedConfigPref, savedConfigPref);

        int ignoreCachePref = data.ignoreCache;
        AppRegistry.appPreferences
                .putInt(ConfigKeys.ignoreCachePref, ignoreCachePref);

        // nsLoggerIp can be null when the field was left blank, and nsLoggerPort is then 0, which
        // the manual page shows as an empty field.
        String nsLoggerIpPref = data.nsLoggerIp;
        AppRegistry.appPreferences
                .putString(ConfigKeys.nsLoggerIpPref, nsLoggerIpPref);

        int nsLoggerPortPref = data.nsLoggerPort;
        AppRegistry.appPreferences
                .putInt(ConfigKeys.nsLoggerPortPref, nsLoggerPortPref);

        // save additional application data
        String expiryDate = data.expiryDate;
        AppRegistry.appPreferences
                .putString(ConfigKeys.expiryDatePref, expiryDate);

        String appConfigType = data.appConfigType;
        AppRegistry.appPreferences
                .putString(ConfigKeys.appConfigTypePref, appConfigType);

        String token = data.token;
        AppRegistry.appPreferences
                .putString(ConfigKeys.tokenPref, token);

        String clientSecret = data.clientSecret;
        AppRegistry.appPreferences
                .putString(ConfigKeys.clientSecretPref, clientSecret);

        String clientId = data.clientId;
        AppRegistry.appPreferences
                .putString(ConfigKeys.clientIdPref, clientId);

        Map<String, Object> params = data.params;
        // The params key is written only when params is non-null, so a previously stored params
        // JSON stays in place otherwise; Gson turns the map into a JSON object string.
        if (params != null) {
            Gson gson = new Gson();
            String prefParams = gson.toJson(params);
            AppRegistry.appPreferences
                    .putString(ConfigKeys.paramsPref, prefParams);
        }

        String version = data.version;
        AppRegistry.appPreferences
                .putString(ConfigKeys.versionPref, version);

        // The listener is notified only after all writes, so it reads the new preference values.
        actions.onConfigured();
        super.dismiss();
    }


    /**
     * @see ConfigCallback#onCancel()
     */
    @Override
    public void onCancel() {
        // Cancelling leaves every stored preference unchanged.
        actions.onCancelled();
        super.dismiss();
    }
}
