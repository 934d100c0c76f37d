/*
 * Sends log messages to android.util.Log at the verbose, debug, info, warning and error levels,
 * each under the tag the caller passes. The methods named log, logDebug, logInfo, logWarning and
 * logError, and every overload that takes the boolean, only forward to one of the five level
 * methods, so a change in a level method reaches all of its aliases. The class keeps no state
 * apart from a fixed default tag.
 */
package com.telbero.android.lib.controller.logging;

import android.util.Log;

/**
 * The app's log: every message goes to android.util.Log under the caller's tag. The optional
 * flag marks a message that is also worth showing in a release build; both forms log the same.
 */
public final class Logger {

    /**
     * Used only by debug(String), the one method that takes no tag.
     */
    private static final String DEFAULT_TAG = "SG";

    private Logger() {
    }

    public static void verbose(String tag, String message) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.v(tag, String.valueOf(message));
    }

    public static void debug(String message) {
        debug(DEFAULT_TAG, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void debug(String tag, String message, boolean always) {
        debug(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void info(String tag, String message, boolean always) {
        info(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void warn(String tag, String message, boolean always) {
        warn(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    /**
     * The plain log form writes at info level, not at debug level.
     */
    public static void log(String tag, String message) {
        info(tag, message);
    }

    public static void log(String tag, String message, boolean always) {
        info(tag, message);
    }

    public static void logDebug(String tag, String message) {
        debug(tag, message);
    }

    public static void logDebug(String tag, String message, boolean always) {
        debug(tag, message);
    }

    public static void logInfo(String tag, String message, boolean always) {
        info(tag, message);
    }

    public static void logWarning(String tag, String message, boolean always) {
        warn(tag, message);
    }

    public static void logError(String tag, String message, boolean always) {
        error(tag, message);
    }
}
