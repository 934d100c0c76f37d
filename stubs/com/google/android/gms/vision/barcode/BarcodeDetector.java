// Stand-in for Google Play services' vision BarcodeDetector: camera frames in, barcodes decoded by its client out to the processor.
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.barcode.internal.client.zzd;

public final class BarcodeDetector {

    private final zzd client;
    private MultiProcessor<Barcode> processor;

    public BarcodeDetector(zzd client) {
        this.client = client;
    }

    public void setProcessor(MultiProcessor<Barcode> processor) {
        this.processor = processor;
    }

    /**
     * Detects the barcodes of one NV21 frame and hands them to the processor, each keyed by an id made of
     * format and value.
     */
    public void receiveFrame(byte[] nv21, int width, int height) {
        SparseArray<Barcode> detections = new SparseArray<Barcode>();
        for (Barcode barcode : client.detect(nv21, width, height)) {
            detections.put((barcode.format + ":" + barcode.displayValue).hashCode(), barcode);
        }
        if (processor != null) {
            processor.receiveDetections(detections);
        }
    }

    public static class Builder {

        public Context context;
        /** barcode formats to look for, 0 for all */
        public int barcodeFormats;

        public Builder(Context context) {
            this.context = context;
        }
    }
}
