package com.telbero.android.lib.common;

import com.telbero.android.lib.config.AppConfig;

import java.net.URI;

/**
 * Sources of pages and data may be given relative to the API server (AppConfig.apiUrl).
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    /**
     * A source without a scheme ("home", "/data/list") is relative to the API server.
     */
    public static boolean needsResolving(String src) {
        // Without an API server nothing can be resolved, so the source stays as it is.
        if (src == null || AppConfig.apiUrl == null) {
            return false;
        }
        try {
            return URI.create(src.trim()).getScheme() == null;
        } catch (IllegalArgumentException e) {
            // A source that is no valid URI is left unresolved.
            return false;
        }
    }

    /**
     * Resolves a relative source against the API server, e.g. "home" against
     * "https://api.example/" gives "https://api.example/home".
     */
    public static String resolve(String src) {
        return URI.create(AppConfig.apiUrl).resolve(src.trim()).toString();
    }
}
