/*
 * Forwards the camera's shutter moment to a callback that can be set, or cleared with null, at any
 * time through the static setter; with no callback set, the shutter event is dropped.
 */
package com.telbero.android.lib.view.scanner;

import android.hardware.Camera;

/**
 * The shutter moment of a picture; handed on to an optional callback.
 */
public final class ShutterHandler implements Camera.ShutterCallback {

    final CameraManager cameraManager;
    private Camera.ShutterCallback callback;

    public ShutterHandler(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    public static void setCallback(ShutterHandler handler, Camera.ShutterCallback callback) {
        handler.callback = callback;
    }

    @Override
    public void onShutter() {
        if (callback != null) {
            callback.onShutter();
        }
    }
}
