package com.telbero.android.lib.controller.appconfig.util;

import android.util.Patterns;

import com.telbero.android.app.AppRegistry;
import com.telbero.android.lib.config.AppConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * General helper methods for the App Config Controller.
 */
public final class ConfigUtils {

    /**
     * Checks whether the stored expiry date of the application data lies in the past.
     *
     * @return <code>true</code> if outdated, otherwise <code>false</code>
     */
    public static boolean isExpired() {
        // A missing date is the empty string. It fails to parse, leaves expiryDate null, and
        // therefore counts as not expired.
        String expiryDateString = AppRegistry.appPreferences.getString(
            ConfigKeys.expiryDatePref, "");

        Date expiryDate = null;
        // Uses the default locale pattern, so the stored text must be in that same format to
        // parse.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat();

        try {
            expiryDate = simpleDateFormat.parse(expiryDateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        boolean isAppExpired = false;

        if (expiryDate != null) {

            Date currentDate = new Date(System.currentTimeMillis());
            isAppExpired = expiryDate.before(currentDate);
        }

        return isAppExpired;
    }

    /**
     * Checks if the old value differs from the new one, ignoring case.
     *
     * @param oldValue The old value
     * @param newValue The new value
     *
     * @return <code>true</code> if both values are set, the old one is not empty and they differ.
     */
    public static boolean isDifferent(String oldValue, String newValue) {
        // An empty or null old value never counts as a change. For example, ("", "abc") gives
        // false and ("ABC", "abc") gives false.
        return newValue != null && oldValue != null &&
                !oldValue.equals("") && !newValue
            .equalsIgnoreCase(oldValue);
    }

    /**
     * Resolving the live or playground servers by setting the server url according to the input configuration.
     * Sets a valid resolved url to the {@link AppConfig} and returns it.
     *
     * @param input The input can either be a true server url or a keyword like e.g: 'live', 'pg' or the name of a localdev workspace.
     *
     * @return Returns the resulting server url
     */
    public static String resolveServerUrl(String input) {
        // Blank input, such as "   ", is neither trimmed nor mapped, so it stays as given and
        // fails the URL check below.
        String serverUrl = input;
        new StringBuilder("connect to live server: ").append("https://rapid.telbero.com/");
        if (input != null) {
            if (input != null && input.trim().length() > 0) {
                input = input.trim();
                serverUrl = input;

                // Any input that contains "http" anywhere is taken as a complete URL and used
                // unchanged.
                if (!input.contains("http")) {
                    // maybe live or playground -> Try to sanitize and transform into a valid server url
                    if (input.equalsIgnoreCase("live")) {
                        serverUrl = "https://rapid.telbero.com/";
                        new StringBuilder("connect to live server: ")
                            .append(serverUrl);
                    } else if (input.equalsIgnoreCase("pg")) {
                        serverUrl = "https://rapid.shopgatepg.com/";
                        new StringBuilder(
                            "connect to playground server: ")
                            .append(serverUrl);
                    } else {
                        serverUrl = String.format(
                            "http://rapid-php.%s.localdev.cc/php/telbero/",
                            input);
                        new StringBuilder(
                            "connect to workspace on localdev server: ")
                            .append(serverUrl);
                    }
                } else {
                    // input is a server url
                    new StringBuilder("connect to custom server: ")
                        .append(serverUrl);
                }
            }
        } else {
            serverUrl = "https://rapid.telbero.com/";
        }

        // AppConfig is updated only when the result matches WEB_URL. Either way the string is
        // returned.
        if (android.util.Patterns.WEB_URL.matcher(serverUrl).matches()){
            AppConfig.apiUrl = serverUrl;
        }

        else {
            new StringBuilder("the given url is invalid: '").append(serverUrl).append(
                "'");
        }

        return serverUrl;
    }

    /**
     * Sets a non-empty app identifier to the {@link AppConfig} and returns it.
     * Otherwise the current app identifier of the {@link AppConfig} is returned.
     *
     * @param input The app identifier entered by the user.
     *
     * @return Returns the resulting app identifier
     */
    public static String resolveAppIdentifier(String input)  {
        String appIdentifier;

        // Whitespace-only input leaves AppConfig unchanged. Non-blank input is stored untrimmed.
        if (input != null && input.trim().length() > 0) {
            appIdentifier = input;
            AppConfig.appIdentifier = appIdentifier;
        } else {
            appIdentifier = AppConfig.appIdentifier;
        }

        return appIdentifier;
    }
}
