package com.telbero.android.lib.controller;

/**
 * State of the app's screen that several controllers read.
 */
public final class AppState {

    /**
     * False while the splash screen covers the app, which it does from the start until the page
     * hides it.
     */
    public boolean splashHidden;
}
