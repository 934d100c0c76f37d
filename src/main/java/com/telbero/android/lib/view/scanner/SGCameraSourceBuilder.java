package com.telbero.android.lib.view.scanner;

import android.content.Context;

import com.google.android.gms.vision.barcode.BarcodeDetector;

/**
 * Creates a camera source for the given detector; the caller sets it up through SGCameraSource's
 * static setters.
 */
public final class SGCameraSourceBuilder {

    public final SGCameraSource cameraSource;
    public final BarcodeDetector detector;

    public SGCameraSourceBuilder(Context context, BarcodeDetector detector) {
        this.detector = detector;
        // The builder owns the new source. The detector is only kept for the caller and is not
        // passed to the source.
        this.cameraSource = new SGCameraSource(context);
    }
}
