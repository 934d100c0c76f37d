// Stand-in for Google Play services' vision Barcode: format code and value of one detected barcode.
package com.google.android.gms.vision.barcode;

public class Barcode {

    /** format: 1 CODE_128, 2 CODE_39, 4 CODE_93, 8 CODABAR, 16 DATA_MATRIX, 32 EAN_13, 64 EAN_8, 128 ITF, 256 QR_CODE, 512 UPC_A, 1024 UPC_E, 2048 PDF417, 4096 AZTEC */
    public int format;
    public String displayValue;

    public Barcode(int format, String value) {
        this.format = format;
        this.displayValue = value;
    }
}
