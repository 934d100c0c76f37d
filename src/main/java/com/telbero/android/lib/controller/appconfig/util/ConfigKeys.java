/*
 * Holds static constants shared by the configuration code: assorted strings, an okhttp JSON media
 * type, header names and the preference key names. The preference keys are the link between code
 * that writes settings and code that reads them back. All fields are public static and not final,
 * so each use reads the current value.
 */
package com.telbero.android.lib.controller.appconfig.util;

import okhttp3.MediaType;

/**
 * Contains static information like:
 * String constants
 * Json media type
 * Shared preference keys for application configuration data
 * Shared preference keys for debug tracking data
 *
 */
public final class ConfigKeys {

    // **********
    // Msc
    // **********
    public static String logoutNotificationId = "sg-logout-notification-id";
    public static String sgxsTag = "SGXS";
    public static String testAppMessage = "Test app is running.";
    public static String logoutAction = "logout";
    /**
     * Parsed once when the class loads; okhttp uses it as the content type for JSON bodies encoded
     * in UTF-8.
     */
    public static MediaType jsonMediaType = MediaType.parse(
            "application/json; charset=utf-8");
    public static String testServerUrl = "https://auth-test.example/debug/auth_test.php";
    public static String deviceIdHeader = "sg-device-id";
    public static String cidHeader = "x-telbero-api-cid";
    public static String applicationIdHeader = "sg-application-id";


    // **********
    // Shared preference keys for application configuration data
    // **********
    public static String expiryDatePref = "sg_sp_app_config_expiry_date";
    /**
     * ConfigDialogFragment.onConfigReceived writes these keys; paramsPref holds the params map as
     * JSON text.
     */
    public static String appConfigTypePref = "sg_sp_app_config_type";
    public static String tokenPref = "sg_sp_app_config_token";
    public static String clientSecretPref = "sg_sp_app_config_client_secret";
    public static String clientIdPref = "sg_sp_app_config_client_id";
    public static String paramsPref = "sg_sp_app_config_params";
    public static String versionPref = "sg_sp_app_config_version";

    /**
     * ConfigPrefs reads the server URL and identifier keys with "" as the default, and the dialog
     * compares them to decide whether to clear caches.
     */
    public static String apiServerUrlPref = "sg_sp_app_config_api_server_url";
    public static String appIdentifierPref = "sg_sp_app_config_app_identifier";
    public static String savedConfigPref = "sg_sp_app_config_saved_config";


    // **********
    // Shared preference keys for debug tracking data
    // **********
    public static String ignoreCachePref = "sg_sp_app_config_ignore_cache";
    public static String nsLoggerIpPref = "sg_sp_app_config_ns_logger_ip";
    public static String nsLoggerPortPref = "sg_sp_app_config_ns_logger_port";
}
