package com.telbero.android.lib.controller.scanner;

import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

/**
 * Factory that reports each new barcode to the listener and creates a tracker for it.
 */
public final class BarcodeTrackerFactory implements MultiProcessor.Factory<Barcode> {
    private BarcodeListener barcodeListener;

    /**
     * The listener is never checked for null, so passing null makes the first detected barcode
     * throw inside create.
     */
    public BarcodeTrackerFactory(BarcodeListener barcodeListener) {
        this.barcodeListener = barcodeListener;
    }

    @Override
    public final Tracker<Barcode> create(Barcode barcode) {
        // The listener is called only once per new barcode, when its tracker is created, not on
        // every frame in which it stays visible.
        barcodeListener.onBarcodeDetected(barcode);
        return new BarcodeTracker();
    }
}
