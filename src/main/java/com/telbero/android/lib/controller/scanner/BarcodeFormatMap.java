/*
 * Maps the integer format codes of detected barcodes to the format names that ScannerController
 * hands to the scanner fragment. Each code here is a distinct single-bit value; for example, a
 * barcode with format 256 resolves to "QR_CODE".
 */
package com.telbero.android.lib.controller.scanner;

import android.util.SparseArray;

/**
 * Internal map for barcodeformats
 */
final class BarcodeFormatMap extends SparseArray<String> {

    final ScannerController scannerController;

    BarcodeFormatMap(ScannerController scannerController) {
        super();
        this.scannerController = scannerController;

        // A code not listed here gives null on lookup.
        this.put(512, "UPC_A");
        this.put(1024, "UPC_E");
        this.put(2, "CODE_39");
        this.put(32, "EAN_13");
        this.put(64, "EAN_8");
        this.put(4, "CODE_93");
        this.put(1, "CODE_128");
        this.put(2048, "PDF_417");
        this.put(256, "QR_CODE");
        this.put(128, "ITF");
        this.put(16, "DATA_MATRIX");
    }
}
