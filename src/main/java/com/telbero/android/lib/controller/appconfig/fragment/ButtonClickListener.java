package com.telbero.android.lib.controller.appconfig.fragment;

import android.view.View;

import com.telbero.android.lib.R;
import com.telbero.android.lib.controller.appconfig.pager.ConfigData;
import com.telbero.android.lib.controller.appconfig.util.ConfigUtils;

/**
 * {@link android.view.View.OnClickListener} for buttons of the {@link ManualConfigFragment}
 * An instance of this class is set for all buttons contained in the {@link ManualConfigFragment}.
 */
final class ButtonClickListener implements View.OnClickListener {
    final ManualConfigFragment fragment;

    /**
     * Holds the fragment so its input views and callback can be reached from onClick.
     */
    ButtonClickListener(final ManualConfigFragment fragment) {
        this.fragment = fragment;

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_ConfirmInput) {
            // The raw text is kept as entered. The resolve calls below only update AppConfig, and
            // their return values are discarded.
            String appIdentifier = fragment.appIdentifierInput.getText().toString();
            String apiServerUrl = fragment.apiServerUrlInput.getText().toString();
            ConfigUtils.resolveAppIdentifier(appIdentifier);
            ConfigUtils.resolveServerUrl(apiServerUrl);
            boolean ignoreCache = fragment.ignoreCacheCheckBox.isChecked();
            boolean saveConfig = fragment.saveConfigCheckBox.isChecked();
            String nsLoggerIp = fragment.nsLoggerIpInput.getText().toString();
            String nsLoggerPort = fragment.nsLoggerPortInput.getText().toString();
            // point back to the callback with the chosen configuration values
            ConfigData data = new ConfigData();
            data.appIdentifier = appIdentifier;
            data.serverUrl = apiServerUrl;
            data.ignoreCache = ignoreCache ? 1 : 0;
            data.saveConfig = saveConfig ? 1 : 0;
            // Blank fields leave the ConfigData defaults in place, so a blank port stays 0,
            // meaning unset.
            if (nsLoggerIp != null && nsLoggerIp.trim().length() > 0) {
                data.nsLoggerIp = nsLoggerIp;
            }
            if (nsLoggerPort != null && nsLoggerPort.trim().length() > 0) {
                // A port that is not a decimal int, such as "80a", is rejected and the dialog stays.
                try {
                    data.nsLoggerPort = Integer.parseInt(nsLoggerPort);
                } catch (NumberFormatException e) {
                    fragment.nsLoggerPortInput.setError("Invalid port");
                    return;
                }
            }
            // The callback receives the untrimmed text, for example "pg" rather than the
            // playground URL.
            fragment.callback.onConfigReceived(data);
        }
        else if (id == R.id.btn_CancelInput) {
            // notify the callback about the cancellation
            fragment.callback.onCancel();
        }
    }
}
