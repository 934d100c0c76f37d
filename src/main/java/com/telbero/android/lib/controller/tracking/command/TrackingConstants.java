/*
 * Holds the string keys of tracked command data and the names of tracked command events, as
 * constants in a class that the private constructor keeps from being instantiated.
 * PageHistory.trackPage builds a replacePage event from EVENT_REPLACE_PAGE and fills its data map
 * under KEY_SRC, KEY_TITLE, KEY_PREVIEW_SRC, KEY_NON_USER_INTERACTION and KEY_SRC_ORIGIN.
 */
package com.telbero.android.lib.controller.tracking.command;

/**
 * Names of the tracked command events and of their data.
 */
public final class TrackingConstants {

    /**
     * Keys of the data map of a command event; changing a value changes the key that is stored in
     * the event's data.
     */
    public static final String KEY_SRC = "src";
    public static final String KEY_TARGET_TAB = "targetTab";
    /** the source of the web view that sent the command */
    public static final String KEY_SRC_ORIGIN = "srcOrigin";
    public static final String KEY_BASE_URL = "baseUrl";
    public static final String KEY_TIMEOUT = "timeout";
    public static final String KEY_PRESENTATION_TYPE = "presentationType";
    public static final String KEY_PAGE_ID = "pageId";
    public static final String KEY_MAX_AGE = "maxAge";
    public static final String KEY_PAGE_FLAG = "pageFlag";
    public static final String KEY_TITLE = "title";
    public static final String KEY_PREVIEW_SRC = "previewSrc";
    /**
     * The key text is nonUserInteractionViewChange, which is longer than the constant's name.
     */
    public static final String KEY_NON_USER_INTERACTION = "nonUserInteractionViewChange";

    /**
     * Event names, used as the name of a CommandEvent.
     */
    public static final String EVENT_SET_NAVIGATION_BAR = "setNavigationBar";
    public static final String EVENT_CLOSE_VIEW = "closeView";
    public static final String EVENT_OPEN_PAGE_EXTERN = "openPageExtern";
    public static final String EVENT_SET_SPLASH_SCREEN = "setSplashScreen";
    public static final String EVENT_PRESENT_NOTIFICATION = "presentNotification";
    public static final String EVENT_POP_TAB = "popTab";
    public static final String EVENT_POP_TAB_TO_ROOT = "popTabToRoot";
    public static final String EVENT_FLUSH_TAB = "flushTab";
    public static final String EVENT_SET_BACKGROUND_MENU = "setBackgroundMenu";
    public static final String EVENT_SET_MENU_BAR = "setMenuBar";
    public static final String EVENT_SET_PAGE = "setPage";
    public static final String EVENT_REFRESH_PAGE = "refreshPage";
    public static final String EVENT_PRELOAD_VIEW = "preloadView";
    public static final String EVENT_CLOSE_SCANNER = "closeScanner";
    public static final String EVENT_REPLACE_PAGE = "replacePage";

    private TrackingConstants() {
    }
}
