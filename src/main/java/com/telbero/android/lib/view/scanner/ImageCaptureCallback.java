package com.telbero.android.lib.view.scanner;

/**
 * Receives the JPEG data of a picture the camera has taken.
 */
public interface ImageCaptureCallback {

    /**
     * data is the picture as the camera delivered it. This is called before the preview restarts.
     */
    void onImageCaptured(byte[] data);
}
