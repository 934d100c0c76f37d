/*
 * Owns the scanner camera, using the lock and camera field it inherits from CameraManager: every
 * read or change of camera happens under that lock. start opens at most one camera, sets its
 * preview size, NV21 format and focus mode, and attaches the frame processing task; stop and
 * release undo this. The static setters must run before start, since facing, focus mode and task
 * are read only while opening. previewWidth and previewHeight are read by FrameProcessingTask to
 * check each frame.
 */
package com.telbero.android.lib.view.scanner;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * The camera of the scanner: opens the camera with the wanted facing and focus mode, shows its
 * preview and hands the preview frames to the frame processing task.
 */
public final class SGCameraSource extends CameraManager {

    private static final String TAG = "SGCameraSource";

    final Context context;
    /**
     * Matched against CameraInfo.facing when opening; setFacing can switch it to the front camera.
     */
    int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    String focusMode;
    FrameProcessingTask frameProcessingTask;
    int previewWidth;
    int previewHeight;

    SGCameraSource(Context context) {
        this.context = context;
    }

    public static void setFacing(SGCameraSource source, int facing) {
        source.facing = facing;
    }

    public static void setFocusMode(SGCameraSource source, String focusMode) {
        source.focusMode = focusMode;
    }

    public static void setFrameProcessingTask(SGCameraSource source, FrameProcessingTask task) {
        source.frameProcessingTask = task;
    }

    /**
     * Opens the camera and starts its preview on the given surface.
     */
    public void start(SurfaceHolder holder) throws IOException {
        synchronized (lock) {
            // An open camera means the preview already runs, so a repeated start, such as from
            // onResume, does nothing.
            if (camera != null) {
                return;
            }
            Camera opened = openCamera();
            Camera.Parameters parameters = opened.getParameters();
            // Null when the camera reports no sizes; its default size is then kept.
            Camera.Size size = choosePreviewSize(parameters.getSupportedPreviewSizes());
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            // FrameProcessingTask expects NV21, whose luminance plane is width*height bytes.
            parameters.setPreviewFormat(ImageFormat.NV21);
            List<String> focusModes = parameters.getSupportedFocusModes();
            // An unsupported or unset focus mode leaves the camera's default.
            if (focusMode != null && focusModes != null && focusModes.contains(focusMode)) {
                parameters.setFocusMode(focusMode);
            }
            opened.setParameters(parameters);
            // Read back from the camera, so the fields hold the size it actually uses, also when
            // no size was chosen.
            Camera.Size previewSize = opened.getParameters().getPreviewSize();
            previewWidth = previewSize.width;
            previewHeight = previewSize.height;
            opened.setPreviewDisplay(holder);
            // Attached before startPreview, so the first frame already reaches the task; a null
            // task attaches no callback.
            opened.setPreviewCallback(frameProcessingTask);
            opened.startPreview();
            // Set last, so a non-null camera means the preview has started.
            camera = opened;
        }
    }

    /**
     * Stops the preview and closes the camera.
     */
    public void stop() {
        synchronized (lock) {
            if (camera != null) {
                camera.stopPreview();
                // The callback is removed before release, so no frame reaches the task afterwards.
                camera.setPreviewCallback(null);
                camera.release();
                camera = null;
            }
        }
    }

    public void release() {
        stop();
        // A later start without a new setFrameProcessingTask would run with no frame callback.
        frameProcessingTask = null;
    }

    /**
     * Sets the flash mode when the camera supports it.
     */
    public void setFlashMode(String flashMode) {
        synchronized (lock) {
            if (camera == null || flashMode == null) {
                return;
            }
            Camera.Parameters parameters = camera.getParameters();
            List<String> flashModes = parameters.getSupportedFlashModes();
            // When the camera gives no list of modes, the mode is set anyway.
            if (flashModes == null || flashModes.contains(flashMode)) {
                parameters.setFlashMode(flashMode);
                camera.setParameters(parameters);
            } else {
                Log.w(TAG, "flash mode not supported: " + flashMode);
            }
        }
    }

    private Camera openCamera() throws IOException {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Takes the first camera whose facing matches; with a back and a front camera and facing
        // front, id 1 is opened.
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                return Camera.open(id);
            }
        }
        // no camera info: the default (back) camera
        Camera opened = Camera.open();
        // Camera.open() returns null when there is no back camera.
        if (opened == null) {
            throw new IOException("No camera found");
        }
        return opened;
    }

    /**
     * The supported size nearest to 1024x768, enough for barcodes without costly frames.
     */
    private static Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
        Camera.Size best = null;
        if (sizes != null) {
            int bestDiff = Integer.MAX_VALUE;
            for (Camera.Size size : sizes) {
                // Example: 1280x720 gives 256+48=304, 800x600 gives 224+168=392, so 1280x720 wins;
                // a tie keeps the earlier size because the test is strict.
                int diff = Math.abs(size.width - 1024) + Math.abs(size.height - 768);
                if (diff < bestDiff) {
                    best = size;
                    bestDiff = diff;
                }
            }
        }
        return best;
    }
}
