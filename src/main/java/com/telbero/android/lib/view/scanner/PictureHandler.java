package com.telbero.android.lib.view.scanner;

import android.hardware.Camera;

import com.telbero.android.lib.controller.scanner.ScannerController;

/**
 * Hands a taken picture to the scanner controller and restarts the preview, which the camera stops
 * for the picture.
 */
public final class PictureHandler implements Camera.PictureCallback {

    final CameraManager cameraManager;
    private ImageCaptureCallback controller;

    public PictureHandler(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    /**
     * Until this is called, taken pictures are dropped, but the preview still restarts.
     */
    public static void setController(PictureHandler handler, ScannerController controller) {
        handler.controller = controller;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        if (controller != null) {
            controller.onImageCaptured(data);
        }
        // The camera may have closed in the meantime. Holding the lock keeps stop from releasing
        // it while the preview restarts.
        synchronized (cameraManager.lock) {
            if (cameraManager.camera != null) {
                cameraManager.camera.startPreview();
            }
        }
    }
}
