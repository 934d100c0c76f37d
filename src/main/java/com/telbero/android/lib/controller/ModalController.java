package com.telbero.android.lib.controller;

import com.telbero.android.app.AppRegistry;
import com.telbero.android.lib.controller.logging.Logger;
import com.telbero.android.lib.view.SGActivityAbstract;

/**
 * Tracks what sits modally above the main content: the splash screen, which keeps the app modal
 * from the start until it is hidden, and the background menu, which is closed by a back press or
 * before another modal view (the scanner) opens.
 */
public final class ModalController {

    public String tag = getClass().getSimpleName();

    /**
     * Starts true: the app is modal from launch until setActive(false).
     */
    private boolean active = true;

    /**
     * @param active false once the modal start (the splash screen) is over
     */
    public void setActive(boolean active) {
        Logger.debug(tag, "modal state active: " + active);
        this.active = active;
    }

    /**
     * @return whether the app is still held by the modal start; deep links wait for it
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Closes an open background menu.
     *
     * @return true when a menu was open, so the back press is consumed
     */
    public boolean handleBackPressed() {
        SGActivityAbstract activity = AppRegistry.getCurrentActivity();
        // Without a current activity nothing is closed and the back press is not consumed.
        return activity != null && activity.controllers.backgroundMenuController.dismissIfOpen();
    }

    /**
     * Closes the background menu with the given identifier; null stands for the primary menu.
     */
    public void dismiss(String identifier) {
        SGActivityAbstract activity = AppRegistry.getCurrentActivity();
        if (activity != null) {
            // Does nothing without a current activity.
            activity.controllers.backgroundMenuController.hideMenu(identifier);
        }
    }
}
