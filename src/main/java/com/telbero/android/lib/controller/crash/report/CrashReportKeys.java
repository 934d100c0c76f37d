package com.telbero.android.lib.controller.crash.report;

/**
 * The app identifier given to crash reporting and the keys of the values sent with each report.
 */
public final class CrashReportKeys {

    /**
     * The values below are the keys the reports carry; changing one changes the name a value
     * appears under.
     */
    public static final String crashlyticsAppIdentifier = "com.telbero.android.app19209";
    public static final String apiUrlKey = "apiUrl";
    public static final String appIdentifierKey = "appIdentifier";
    public static final String versionKey = "sgLibVersion";
    public static final String codeBaseKey = "codeBase";
    public static final String deviceTypeKey = "deviceType";
    public static final String extraReportKey = "extraReport";
    public static final String deviceDescriptionKey = "deviceDescription";
    public static final String systemDescriptionKey = "systemDescription";

    /**
     * Holds constants only and is never instantiated.
     */
    private CrashReportKeys() {
    }
}
