package com.telbero.android.lib.controller.stack;

/**
 * Marks the activity that holds the app's navigation stack: the main content with its tabs, the
 * navigation bar and the menu bar. Only such an activity checks its layout on resume, handles the
 * back chain and tears down the shared controllers when destroyed.
 */
public interface NavigationStackController {
}
