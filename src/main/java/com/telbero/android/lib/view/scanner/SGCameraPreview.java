/*
 * Starts a camera source on this view's own surface once two things hold, a start request and an
 * existing surface, whichever comes first. start records the source and the request;
 * surfaceCreated retries the start. A failed start leaves the request pending for the next
 * surface. Giving a different source stops the old one first. Losing the surface only clears the
 * flag; closing the camera is left to stop().
 */
package com.telbero.android.lib.view.scanner;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * Shows the camera preview of a camera source. The camera opens once the preview surface exists.
 */
public final class SGCameraPreview extends FrameLayout implements SurfaceHolder.Callback {

    private static final String TAG = "SGCameraPreview";

    private final SurfaceView surfaceView;
    private SGCameraSource cameraSource;
    private boolean startRequested;
    private boolean surfaceAvailable;

    public SGCameraPreview(Context context) {
        super(context);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void start(SGCameraSource source) throws IOException {
        // Only a different source is stopped here; passing the same one again relies on
        // SGCameraSource.start returning early while its camera is open.
        if (cameraSource != null && cameraSource != source) {
            cameraSource.stop();
        }
        cameraSource = source;
        startRequested = true;
        startIfReady();
    }

    public void stop() {
        startRequested = false;
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }

    public void setFlashlightMode(String flashMode) {
        if (cameraSource != null) {
            cameraSource.setFlashMode(flashMode);
        }
    }

    private void startIfReady() throws IOException {
        // Example: start() before the surface exists only sets startRequested, and the later
        // surfaceCreated opens the camera; the other order opens it inside start() itself.
        if (startRequested && surfaceAvailable && cameraSource != null) {
            cameraSource.start(surfaceView.getHolder());
            // Cleared only after start returns, so a throwing start keeps the request for another
            // try.
            startRequested = false;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceAvailable = true;
        try {
            startIfReady();
        } catch (IOException | RuntimeException e) {
            // Errors are logged, not thrown, because an IOException cannot leave this
            // SurfaceHolder callback.
            Log.e(TAG, "Could not start the camera: " + e.getMessage());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is not stopped here; the fragment's onPause calls stop().
        surfaceAvailable = false;
    }
}
