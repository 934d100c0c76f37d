package com.telbero.android.lib.controller.scanner;

import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

/**
 * Tracker for a detected barcode using the google vision API. It adds no behaviour of its own.
 */
public final class BarcodeTracker extends Tracker<Barcode> {
}
