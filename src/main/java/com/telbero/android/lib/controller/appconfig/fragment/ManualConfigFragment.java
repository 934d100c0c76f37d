package com.telbero.android.lib.controller.appconfig.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.telbero.android.app.AppRegistry;
import com.telbero.android.lib.R;
import com.telbero.android.lib.config.AppConfig;
import com.telbero.android.lib.controller.appconfig.callback.ConfigCallback;
import com.telbero.android.lib.controller.appconfig.dialog.ConfigPage;
import com.telbero.android.lib.controller.appconfig.pager.ConfigData;
import com.telbero.android.lib.controller.appconfig.util.ConfigKeys;
import com.telbero.android.lib.controller.appconfig.util.ConfigPrefs;

/**
 * Configuration page for the manual input of the application identifier, the API server URL
 * and the debug settings.
 */
public final class ManualConfigFragment extends ConfigPage {

    /**
     * Set by ConfigPagerAdapter right after create(), or taken from the hosting dialog when the
     * system recreates this page; ButtonClickListener calls it on every confirm or cancel.
     */
    public ConfigCallback callback;
    private Button confirmButton, cancelButton;
    /**
     * These views are package-private so ButtonClickListener can read the entered values.
     */
    EditText appIdentifierInput;
    EditText apiServerUrlInput;
    EditText nsLoggerIpInput;
    EditText nsLoggerPortInput;
    CheckBox ignoreCacheCheckBox;
    CheckBox saveConfigCheckBox;
    /**
     * One listener serves both buttons and tells them apart by view id.
     */
    private View.OnClickListener clickListener = new ButtonClickListener(this);

    /**
     * Fills the form from stored preferences, falling back to AppConfig or the "live" keyword when
     * nothing usable is stored.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.sg_fragment_app_config_manuel, container, false);
        if (callback == null) {
            callback = (ConfigCallback) getParentFragment();
        }

        // get all views
        appIdentifierInput = (EditText)v.findViewById(R.id.et_AppIdentifier);
        apiServerUrlInput = (EditText)v.findViewById(R.id.et_ApiServerUrl);
        nsLoggerIpInput = (EditText)v.findViewById(R.id.et_NsLoggerIp);
        nsLoggerPortInput = (EditText)v.findViewById(R.id.et_NsLoggerPort);
        ignoreCacheCheckBox = (CheckBox)v.findViewById(R.id.cb_IgnoreCache);
        saveConfigCheckBox = (CheckBox)v.findViewById(R.id.cb_SaveConfig);
        confirmButton = (Button)v.findViewById(R.id.btn_ConfirmInput);
        cancelButton = (Button)v.findViewById(R.id.btn_CancelInput);

        // set click listeners
        confirmButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);

        // set default/updated values to the views
        ConfigData data = new ConfigData();
        // 1 means checked; a missing value reads as 0, so the box starts unchecked.
        data.ignoreCache = AppRegistry.appPreferences.getInt(ConfigKeys.ignoreCachePref, 0);
        String appIdentifier = ConfigPrefs.getAppIdentifier();
        // A stored identifier that is blank, such as "  ", counts as unset and falls back to the
        // built-in AppConfig value.
        if (appIdentifier != null
                && appIdentifier.trim().length() > 0) {
            data.appIdentifier = appIdentifier;
        } else {
            data.appIdentifier = AppConfig.appIdentifier;
        }
        String serverUrl = ConfigPrefs.getServerUrl();
        if (serverUrl != null
                && serverUrl.trim().length() > 0) {
            data.serverUrl = serverUrl;
        } else {
            // "live" is a keyword, not a URL; ConfigUtils.resolveServerUrl maps it to the live
            // server on confirm.
            data.serverUrl = "live";  // here we set live if shared preferences are not already set
        }
        String nsLoggerIp = AppRegistry.appPreferences.getString(ConfigKeys.nsLoggerIpPref, "");
        if (nsLoggerIp != null && nsLoggerIp.trim().length() > 0) {
            data.nsLoggerIp = nsLoggerIp;
        }
        // 0 stands for "no port" and is shown as an empty field below.
        data.nsLoggerPort = AppRegistry.appPreferences.getInt(ConfigKeys.nsLoggerPortPref, 0);
        ignoreCacheCheckBox.setChecked(data.ignoreCache == 1);
        // Saving is opt-in on every opening; the stored savedConfigPref value is not read back
        // here.
        saveConfigCheckBox.setChecked(false);
        appIdentifierInput.setText(data.appIdentifier);
        apiServerUrlInput.setText(data.serverUrl);
        nsLoggerIpInput.setText(data.nsLoggerIp != null ? data.nsLoggerIp : "");
        nsLoggerPortInput.setText(data.nsLoggerPort != 0 ? String.valueOf(data.nsLoggerPort) : "");

        return v;
    }

    /**
     * Factory method.
     *
     * @return A new instance of {@link ManualConfigFragment}.
     */
    public static ManualConfigFragment create() {
        return new ManualConfigFragment();
    }

    /**
     * Returns the title of this page.
     *
     * @return The title of this page.
     */
    @Override
    public CharSequence getTitle() {
        return "Manuel";
    }
}
