package com.telbero.android.lib.config;

/**
 * Global configuration of the app: filled from resources by SGApplication at start, and by the
 * config dialog in debug builds.
 */
public final class AppConfig {

    /**
     * Process-wide statics; they stay false or null until they are filled at start.
     */
    public static boolean debug;
    public static boolean isDevMode;
    public static boolean isTablet;
    public static boolean facebookEnabled;
    public static boolean trackingDisabled;

    public static String codeBase;
    /**
     * Base for relative sources and the target of RequestDispatcher; while it is null, neither
     * works.
     */
    public static String apiUrl;
    public static String appIdentifier;
    public static String serverApiKey;
    public static String contentAuthority;
    public static String appName;
    public static String appVersion;
    public static String extraReportValue;
    public static String userAgent;
    public static String deviceId;

    private AppConfig() {
    }

    public static void setDeviceId(String id) {
        deviceId = id;
    }
}
