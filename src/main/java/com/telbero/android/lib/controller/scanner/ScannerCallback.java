package com.telbero.android.lib.controller.scanner;

/**
 * Callback for checking if the scanner is started or stopped.
 */
public interface ScannerCallback {
    /**
     * Called only after the camera preview started without an exception.
     */
    void onStart();

    /**
     * Called right after the camera preview is stopped.
     */
    void onStop();
}
