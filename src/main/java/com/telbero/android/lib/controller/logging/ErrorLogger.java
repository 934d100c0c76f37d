package com.telbero.android.lib.controller.logging;

import android.util.Log;

/**
 * Error reports: logged as errors under the caller's tag, with the detail when one is given.
 */
public final class ErrorLogger {

    private ErrorLogger() {
    }

    /**
     * Logs at error level under the caller's tag; String.valueOf logs a null message as "null".
     */
    public static void report(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void logError(String tag, String message) {
        report(tag, message);
    }

    public static void logError(String tag, String message, String detail) {
        log(tag, message, detail);
    }

    public static void log(String tag, String message) {
        report(tag, message);
    }

    public static void log(String tag, String message, String detail) {
        // A null detail logs the message alone, otherwise "message: detail", e.g. "load failed:
        // 404".
        report(tag, detail == null ? message : message + ": " + detail);
    }
}
