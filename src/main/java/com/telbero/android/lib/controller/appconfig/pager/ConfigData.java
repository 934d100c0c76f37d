package com.telbero.android.lib.controller.appconfig.pager;

import java.util.Map;

/**
 * The configuration chosen on a page of the config dialog, handed to the dialog to be stored.
 */
public final class ConfigData {
    /**
     * A plain holder; fields not set stay null or 0.
     */
    public String appIdentifier;
    public String serverUrl;
    public int ignoreCache;
    public int saveConfig;
    public String nsLoggerIp;
    public int nsLoggerPort;
    public String expiryDate;
    public String appConfigType;
    public String token;
    public String clientSecret;
    public String clientId;
    public Map<String, Object> params;
    public String version;
}
