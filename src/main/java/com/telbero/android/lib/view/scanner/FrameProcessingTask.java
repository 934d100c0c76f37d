package com.telbero.android.lib.view.scanner;

import android.hardware.Camera;

import com.google.android.gms.vision.barcode.BarcodeDetector;

/**
 * Hands each camera preview frame (NV21) to the barcode detector. Frames arrive on the thread that
 * opened the camera, the main thread, where the detections also reach the scanner page.
 */
public final class FrameProcessingTask implements Camera.PreviewCallback {

    final SGCameraSource cameraSource;
    final BarcodeDetector detector;

    public FrameProcessingTask(SGCameraSource cameraSource, BarcodeDetector detector) {
        this.cameraSource = cameraSource;
        this.detector = detector;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The preview size is set when SGCameraSource starts and is zero before that, which drops
        // the frame. A 1024x768 frame needs at least 786432 bytes.
        int width = cameraSource.previewWidth;
        int height = cameraSource.previewHeight;
        // A frame smaller than its luminance plane is no full frame.
        if (data != null && width > 0 && height > 0 && data.length >= width * height) {
            detector.receiveFrame(data, width, height);
        }
    }
}
