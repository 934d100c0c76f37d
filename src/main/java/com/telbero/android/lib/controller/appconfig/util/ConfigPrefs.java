package com.telbero.android.lib.controller.appconfig.util;

import com.telbero.android.app.AppRegistry;

/**
 * Managing the shared preferences specifically for this library.
 */
public final class ConfigPrefs {

    /**
     * Returns the server URL.
     *
     * @return the value stored for {@link ConfigKeys#apiServerUrlPref} in the app preferences
     */
    public static String getServerUrl() {
        // Returns "" rather than null when nothing is stored, so callers treat blank as unset.
        return AppRegistry.appPreferences.getString(
            ConfigKeys.apiServerUrlPref, "");
    }

    /**
     * Returns the application identifier.
     *
     * @return the value stored for {@link ConfigKeys#appIdentifierPref} in the app preferences
     */
    public static String getAppIdentifier() {
        // Returns "" when nothing is stored, which isDifferent treats as "no previous value".
        return AppRegistry.appPreferences.getString(
            ConfigKeys.appIdentifierPref, "");
    }
}
