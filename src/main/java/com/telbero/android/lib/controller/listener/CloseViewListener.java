package com.telbero.android.lib.controller.listener;

/**
 * Told when the page of a web view asks to close its view (closeView command).
 */
public interface CloseViewListener {

    /**
     * Called on the closeView command of the page.
     */
    void onClose();
}
