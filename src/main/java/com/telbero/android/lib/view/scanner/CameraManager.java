package com.telbero.android.lib.view.scanner;

import android.hardware.Camera;

/**
 * Holds the open camera; it is used and replaced only under the lock.
 */
public class CameraManager {

    public final Object lock = new Object();

    /**
     * Null while no camera is open. It is read and written only while holding lock.
     */
    public Camera camera;
}
