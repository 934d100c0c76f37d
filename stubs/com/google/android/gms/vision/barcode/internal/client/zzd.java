// Stand-in for Google Play services' native barcode client (vision.barcode.internal.client.zzd): decodes frames with ZXing.
package com.google.android.gms.vision.barcode.internal.client;

import android.content.Context;

import com.google.android.gms.vision.barcode.Barcode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

public final class zzd {

    private static final BarcodeFormat[] FORMATS = {
            BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODABAR,
            BarcodeFormat.DATA_MATRIX, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.ITF,
            BarcodeFormat.QR_CODE, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.PDF_417,
            BarcodeFormat.AZTEC};

    private final MultiFormatReader reader = new MultiFormatReader();

    /**
     * @param formats bit set of format codes (bit n is code 1 << n in FORMATS order), 0 for all
     */
    public zzd(Context context, int formats) {
        EnumSet<BarcodeFormat> possible = EnumSet.noneOf(BarcodeFormat.class);
        for (int i = 0; i < FORMATS.length; i++) {
            if (formats == 0 || (formats & (1 << i)) != 0) {
                possible.add(FORMATS[i]);
            }
        }
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, possible);
        reader.setHints(hints);
    }

    /**
     * Decodes an NV21 frame (its luminance plane) and returns the barcodes found.
     */
    public List<Barcode> detect(byte[] nv21, int width, int height) {
        List<Barcode> barcodes = new ArrayList<Barcode>();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(nv21, width, height, 0, 0, width, height, false);
        try {
            // Returns at most one barcode per frame in this stub, since decodeWithState yields a
            // single result, while Google's vision barcode detector can report several barcodes
            // found in one frame.
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            barcodes.add(new Barcode(formatCode(result.getBarcodeFormat()), result.getText()));
        } catch (ReaderException e) {
            // nothing in this frame
        } finally {
            reader.reset();
        }
        return barcodes;
    }

    static int formatCode(BarcodeFormat format) {
        for (int i = 0; i < FORMATS.length; i++) {
            if (FORMATS[i] == format) {
                return 1 << i;
            }
        }
        return 0;
    }
}
