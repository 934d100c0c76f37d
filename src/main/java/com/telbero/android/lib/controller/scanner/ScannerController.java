/*
 * Runs the barcode scanner. It starts the camera with a Google Vision barcode detector, passes
 * each detection's format name and value to the scanner fragment, sends captured images back as
 * Base64 text, and animates the scanner container open and closed. Detections flow from the camera
 * source through the detector and a MultiProcessor to BarcodeTrackerFactory, which calls
 * onBarcodeDetected once for each new barcode. The public fields cameraPreview, cameraContainer,
 * scannerCallback and scannerFragment must be set before the methods and callbacks that use them,
 * and fragmentManager is assigned only in toggleScannerView.
 */
package com.telbero.android.lib.controller.scanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.android.gms.vision.barcode.internal.client.zzd;
import com.telbero.android.app.AppRegistry;
import com.telbero.android.app.SGAbstractApplication;
import com.telbero.android.lib.common.CacheService;
import com.telbero.android.lib.controller.ModalController;
import com.telbero.android.lib.controller.permission.PermissionCallback;
import com.telbero.android.lib.view.scanner.FrameProcessingTask;
import com.telbero.android.lib.view.scanner.ImageCaptureCallback;
import com.telbero.android.lib.view.scanner.SGCameraPreview;
import com.telbero.android.lib.view.scanner.SGCameraSource;
import com.telbero.android.lib.view.scanner.SGCameraSourceBuilder;
import com.telbero.android.lib.view.scanner.ScannerFragment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Controller to start and stop the barcode scanner.
 */
public final class ScannerController implements CacheService, PermissionCallback, BarcodeListener, ImageCaptureCallback {
    private final String LOG_TAG = "SGScannerController";
    private final String FRAGMENT_TAG = "scanner_fragment";
    public ScannerFragment scannerFragment;
    public SGCameraPreview cameraPreview;
    public SGCameraSource cameraSource;
    public ScannerCallback scannerCallback;
    /**
     * Compression format for captured images; JPEG is reported as "JPG" and any other value as
     * "PNG".
     */
    public Bitmap.CompressFormat imageFormat = Bitmap.CompressFormat.PNG;
    public String callbackId;
    public ViewGroup cameraContainer;
    /**
     * Captured images are scaled to exactly previewWidth by previewHeight, so both must be
     * positive before a capture arrives.
     */
    public int previewWidth;
    public int previewHeight;
    /**
     * Set back to true each time a captured image has been sent on.
     */
    public boolean ready = true;
    /**
     * When false, detected barcodes are logged and dropped instead of being passed to the
     * fragment.
     */
    public boolean processingEnabled = true;
    public boolean pendingFlag = false;
    /**
     * Changed at the start of a toggle, before the animation runs, not when it ends.
     */
    public boolean scannerVisible = false;
    public boolean imageCapturingEnabled = false;
    public ModalController modalController;
    private SparseArray<String> formatNames;
    private FragmentManager fragmentManager;

    public ScannerController() {
        // formatNames has no initializer, so it is always null here and the map is built once per
        // controller.
        if (formatNames == null) {
            formatNames = new BarcodeFormatMap(this);
        }
    }

    /**
     * Close an open scanner
     */
    public final void closeScanner(String status) {
        // The field is refreshed from the fragment manager by tag; fragmentManager stays null
        // until toggleScannerView has run once, so closing needs an earlier toggle.
        scannerFragment = (ScannerFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (scannerFragment != null) {
            scannerFragment.closeStatus = status;
            scannerFragment.prepareClose();
            // The close animation resource comes from the fragment; the container is hidden and
            // the fragment removed only when that animation ends.
            toggleScannerView(false, scannerFragment.getCloseAnimation());
        } else {
            Log.w(LOG_TAG, "scanner layout is not available");
        }
    }

    /**
     * Toggle scanner view
     */
    public void toggleScannerView(final boolean isVisible, int resource) {
        // The fragment manager is taken from whichever activity is current at each toggle and kept
        // for closeScanner.
        fragmentManager = AppRegistry.getCurrentActivity().getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        Animation animation = null;

        if (isVisible) {
            // scannerFragment must already be set before opening, since the will-open event is
            // sent through it.
            scannerFragment.getEventSource().getEventCallHelper().scannerWillOpen(true, false);
            scannerVisible = true;
            // Made visible before the animation starts; on close the container stays visible until
            // the listener hides it at the end.
            cameraContainer.setVisibility(View.VISIBLE);
            animation = AnimationUtils.loadAnimation(SGAbstractApplication.getContext(), resource);
        } else { // if is not visible
            scannerFragment.getEventSource().getEventCallHelper().scannerWillClose(true, false);
            scannerVisible = false;
            animation = AnimationUtils.loadAnimation(SGAbstractApplication.getContext(), resource);
        }
        if (animation != null) {
            // The listener commits this transaction at the animation's start when showing, or at
            // its end when hiding.
            animation.setAnimationListener(new ScannerAnimationListener(this, isVisible, transaction));
            cameraContainer.startAnimation(animation);
        }
    }

    /**
     * Start a new scanner instance
     */
    public void startScanner() {
        Context context = SGAbstractApplication.getContext();
        // build barcode detector for google vision scan lib

        BarcodeDetector.Builder detectorBuilder = new BarcodeDetector.Builder(context);
        // The detector is built from the builder's context and barcode formats exactly as the
        // builder's constructor left them, since no formats are set here.
        final zzd barcodeClient = new zzd(detectorBuilder.context, detectorBuilder.barcodeFormats);
        final BarcodeDetector barcodeDetector = new BarcodeDetector(barcodeClient);

        BarcodeTrackerFactory barcodeTrackerFactory = new BarcodeTrackerFactory(this);
        // The MultiProcessor asks the factory for a tracker for each new barcode, and the
        // factory's create call reports that barcode to onBarcodeDetected.
        MultiProcessor.Builder<Barcode> processor = new MultiProcessor.Builder<>(barcodeTrackerFactory);

        barcodeDetector.setProcessor(processor.multiProcessor);

        // Create camera source instance with google vision barcode detector
        SGCameraSourceBuilder cameraSourceBuilder = new SGCameraSourceBuilder(context, barcodeDetector);
        // Uses the back camera with continuous video focus; the frame processing task feeds frames
        // to the same detector.
        SGCameraSource.setFacing(cameraSourceBuilder.cameraSource, Camera.CameraInfo.CAMERA_FACING_BACK);
        SGCameraSource.setFocusMode(cameraSourceBuilder.cameraSource, "continuous-video");
        SGCameraSource.setFrameProcessingTask(cameraSourceBuilder.cameraSource, new FrameProcessingTask(cameraSourceBuilder.cameraSource, cameraSourceBuilder.detector));
        cameraSource = cameraSourceBuilder.cameraSource;

        // cameraPreview must be set beforehand; otherwise the source is built but only an error is
        // logged.
        startCamera();
    }

    /**
     * Starts the scanner once the permission was granted
     */
    @Override
    public final void onPermissionResult(boolean granted) {
        // A denied permission leaves the scanner unstarted and reports nothing.
        if (granted) {
            startScanner();
        }
    }

    /**
     * Start the camera
     */
    public final void startCamera() {
        if (cameraPreview != null && cameraSource != null) {
            try {
                cameraPreview.start(cameraSource);
                // scannerCallback must be set; onStart runs only after the preview has started
                // without throwing.
                scannerCallback.onStart();
            } catch (RuntimeException | IOException er) {
                Log.e(LOG_TAG, "Cannot start scanner", er);
                // On failure the source is released and cleared, so starting again needs
                // startScanner to build a new one.
                cameraSource.release();
                cameraSource = null;
            }
        } else {
            Log.e(LOG_TAG, "Cannot start scanner");
        }
    }

    /**
     * Stop the camera view
     */
    public final void stopCamera() {
        // Needs both cameraPreview and scannerCallback set; cameraSource is left as it is.
        cameraPreview.stop();
        scannerCallback.onStop();
    }

    /**
     * Rotates a captured image to portrait, scales and encodes it and hands it to the event call helper
     */
    @Override
    public final void onImageCaptured(byte[] data) {
        // Empty data is ignored and ready is left unchanged.
        if (data.length > 0) {
            Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
            // Landscape images are rotated 90 degrees, so a 1920x1080 capture becomes 1080x1920;
            // square and portrait images are kept as they are.
            if (bmp.getWidth() > bmp.getHeight()) {
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
            }
            // Scaling ignores aspect ratio: a 1080x1920 image scaled to a 720x1280 preview keeps
            // its shape, but any other ratio stretches it.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bmp, previewWidth, previewHeight, true);
            ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
            // Quality 100 applies to JPEG; PNG is lossless and ignores the quality value.
            scaledBitmap.compress(imageFormat, 100, byteArrayBitmapStream);
            // Base64.DEFAULT adds line breaks to the output.
            String encodedImage = Base64.encodeToString(byteArrayBitmapStream.toByteArray(), Base64.DEFAULT);
            String imageFormatName = imageFormat == Bitmap.CompressFormat.JPEG ? "JPG" : "PNG";
            // callbackId is passed on unchanged together with the encoded image and its format
            // name.
            scannerFragment.getEventSource().getEventCallHelper().sendCapturedImage(callbackId, encodedImage, imageFormatName);
            ready = true;

        }
    }

    @Override
    public final void onBarcodeDetected(Barcode barcode) {
        if (processingEnabled) {
            // A format code that is missing from the map gives a null format name; displayValue is
            // the barcode's readable value.
            String format = formatNames.get(barcode.format);
            String data = barcode.displayValue;
            // scannerFragment must be set before any detection arrives.
            scannerFragment.onBarcodeResult(format, data);
        } else {
            Log.w(LOG_TAG, "Scanner cannot process result.");
        }
    }
}
