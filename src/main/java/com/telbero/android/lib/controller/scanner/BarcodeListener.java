package com.telbero.android.lib.controller.scanner;

import com.google.android.gms.vision.barcode.Barcode;

/**
 * Interface definition for a callback to be invoked when a barcode has been detected.
 */
public interface BarcodeListener {

    /**
     * Called upon barcode detection.
     *
     * @param barcode The detected barcode
     */
    void onBarcodeDetected(Barcode barcode);
}
