package com.telbero.android.lib.controller.stack;

/**
 * The session with the API server; cleared when the main activity is destroyed.
 */
public interface SessionController {

    /**
     * Drops everything the session still holds, such as requests in flight.
     */
    void clear();
}
