package com.telbero.android.lib.controller.appconfig.callback;

/**
 * Tells the owner of the config dialog how the dialog was closed.
 */
public interface ConfigActions {

    /**
     * The launcher loads its start page after either callback.
     */
    void onConfigured();

    void onCancelled();
}
