/*
 * Holds string constants for protocol 1.1 command events: parameter keys and the names of five
 * commands. Five of the keys are taken from TrackingConstants, so both protocols read the same key
 * strings.
 */
package com.telbero.android.lib.controller.tracking.events;

import com.telbero.android.lib.controller.tracking.command.TrackingConstants;

/**
 * Names of the command events of protocol 1.1; shared names are those of TrackingConstants.
 */
public final class CommandConstants {

    public static final String SRC = TrackingConstants.KEY_SRC;
    public static final String TARGET_TAB = TrackingConstants.KEY_TARGET_TAB;
    public static final String VIEW_SRC = TrackingConstants.KEY_SRC_ORIGIN;
    public static final String TITLE = TrackingConstants.KEY_TITLE;
    public static final String PREVIEW_SRC = TrackingConstants.KEY_PREVIEW_SRC;
    /**
     * These three keys are literals here rather than values taken from TrackingConstants.
     */
    public static final String KEYS = "keys";
    public static final String TRANSITION = "transition";
    public static final String MODES = "modes";

    public static final String CLEAR_CACHE = "clearCache";
    public static final String CLEAR_TAB = "cleanTab";
    public static final String SHOW_TAB = "showTab";
    public static final String OPEN_PAGE = "openPage";
    public static final String OPEN_SCANNER = "openScanner";

    /**
     * The private constructor keeps the class from being instantiated; it only holds constants.
     */
    private CommandConstants() {
    }
}
