/*
 * Robolectric tests that drive the scanner through bridge commands sent after a full app start,
 * then check the activity's views, the shadow camera and the events dispatched to the pages. Every
 * test first calls openScanner or openScannerAsked, because those set the scanner and scannerPage
 * fields the rest of the test reads. openScanner grants the camera permission and then calls
 * openScannerAsked, which opens the scanner page, fires the preview surface's callbacks by hand
 * and sends the page's onload. Camera frames are built by frame and fed through the shadow
 * camera's preview callback, so barcode detection runs on real NV21 pixel data.
 */
package com.telbero.android.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Looper;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.android.gms.vision.barcode.Barcode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.telbero.android.lib.controller.scanner.ScannerController;
import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.lib.view.scanner.SGCameraPreview;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

/**
 * The scanner commands, from the app's start: the scanner's page, the camera behind it, barcodes in
 * the camera's frames and captured images.
 */
@RunWith(RobolectricTestRunner.class)
public class ScannerTest extends ExternalTestBase {

    /**
     * Set by openScannerAsked and null until a test opens the scanner.
     */
    ScannerController scanner;
    SGWebView scannerPage;

    /** Opens the scanner with the camera permission granted and its preview surface ready. */
    void openScanner(String modes) throws Exception {
        // The permission is granted before the app starts, so the scanner already holds it when it
        // opens and the camera is previewing straight after. openScannerAsked on its own leaves
        // the permission ungranted, which cameraStartsOnlyOnceItsPermissionIsGranted depends on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        openScannerAsked(modes);
    }

    /**
     * Opens the scanner without touching the camera permission.
     */
    void openScannerAsked(String modes) throws Exception {
        start(null);
        scanner = activity.controllers.scannerController;
        // The modes argument is spliced in as raw JSON text, so callers pass an object literal
        // such as {'barcodeRecognition':'on'}. The eventParams given here, shelf 3, come back
        // inside the scanner's events.
        send("openScanner", "{'src':'https://shop.example/scanner','eventParams':{'shelf':3},'modes':" + modes + "}");
        // Two seconds of main-looper time let the open animation and the fragment transaction
        // finish before the fragment's page is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        scannerPage = scanner.scannerFragment.getEventSource();
        SurfaceView surface = find(scanner.cameraPreview, SurfaceView.class);
        SurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Robolectric creates no real surface, so each callback registered on the fake holder is
        // called by hand with that same holder.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Onload is sent last, once the surface exists.
        send(scannerPage, "onload", "{}");
    }

    ShadowCamera camera() {
        // Read anew on every call, because stopScanner leaves the camera field null and
        // startScanner sets it again, so a kept shadow could point at an old camera.
        return shadowOf(scanner.cameraSource.camera);
    }

    /** A 640x480 NV21 frame showing the barcode in its middle. */
    static byte[] frame(BarcodeFormat format, String contents, int width, int height) throws Exception {
        // The width and height are only hints to the writer, and the matrix it returns may have
        // another size. For that reason the placement below uses the matrix's own dimensions, and
        // the frame itself is always 640x480.
        BitMatrix code = new MultiFormatWriter().encode(contents, format, width, height);
        // NV21 is a full-resolution luminance plane of 640*480 = 307200 bytes followed by
        // interleaved chroma at half that size, 460800 bytes in all.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        // Luminance 0xff makes every pixel white.
        java.util.Arrays.fill(nv21, (byte) 0xff);
        // Chroma 128 is neutral, so the frame has no colour and only the luminance plane carries
        // the code.
        java.util.Arrays.fill(nv21, 640 * 480, nv21.length, (byte) 128);
        // Centres the code: a 300-wide matrix gives left = (640 - 300) / 2 = 170.
        int left = (640 - code.getWidth()) / 2;
        int top = (480 - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    // Only luminance bytes are written. A set module turns black at row top+y,
                    // column left+x.
                    nv21[(top + y) * 640 + left + x] = 0;
                }
            }
        }
        return nv21;
    }

    @Test
    public void openScannerShowsItsPageAndStartsTheCameraAndCloseScannerClosesBoth() throws Exception {
        openScanner("{'barcodeRecognition':'on'}");
        assertEquals(View.VISIBLE, activity.scannerContainer.getVisibility());
        assertTrue(scanner.scannerVisible);
        // The two open events are counted together, and their sum must be two.
        assertEquals(2, pageEvents("scannerWillOpen").size() + pageEvents("scannerDidOpen").size());
        assertTrue(camera().isPreviewing());
        // Held so that its release can be checked on this exact instance after closeScanner.
        Camera used = scanner.cameraSource.camera;

        send("closeScanner", "{'animation':'centeredFade'}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shadowOf(used).isReleased());
        assertEquals(View.GONE, activity.scannerContainer.getVisibility());
        assertEquals(1, pageEvents("scannerDidClose").size());
        // Closing also removes the fragment and detaches its page, and the fragment no longer
        // hands the page out as its event source.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("scanner_fragment"));
        assertNull(scannerPage.getParent());
        assertNull(scanner.scannerFragment.getEventSource());
    }

    @Test
    public void backClosesTheOpenScannerBeforeThePages() throws Exception {
        openScanner("{}");
        // Back is taken by the open scanner, so the activity keeps running.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(scanner.scannerVisible);
        assertEquals(View.GONE, activity.scannerContainer.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void cameraStartsOnlyOnceItsPermissionIsGranted() throws Exception {
        openScannerAsked("{}");
        // Without the permission, no camera source is created at all.
        assertNull(scanner.cameraSource);
        // The grant arrives through the activity's permission callback with request code 201. The
        // camera then starts without any further command.
        activity.onRequestPermissionsResult(201, new String[]{Manifest.permission.CAMERA},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertTrue(camera().isPreviewing());
    }

    @Test
    public void startAndStopScannerCommandsStartAndStopTheCamera() throws Exception {
        openScanner("{}");
        send("stopScanner", "{}");
        // stopScanner drops the camera but keeps the camera source.
        assertNull(scanner.cameraSource.camera);
        send("startScanner", "{}");
        assertTrue(camera().isPreviewing());
    }

    @Test
    public void setFlashlightModeSetsTheCamerasFlashMode() throws Exception {
        openScanner("{}");
        send("setFlashlightMode", "{'mode':'off'}");
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, scanner.cameraSource.camera.getParameters().getFlashMode());
    }

    @Test
    public void barcodeInACameraFrameIsReportedToTheScannerPageOncePerAppearance() throws Exception {
        openScanner("{'barcodeRecognition':'on'}");
        byte[] qr = frame(BarcodeFormat.QR_CODE, "hello", 300, 300);
        // Feeding the same frame twice yields one event, because a code that stays in view is not
        // reported again.
        camera().invokePreviewCallback(qr);
        camera().invokePreviewCallback(qr);
        assertEquals("SGJavascriptBridgeDispatchEvent(\"scannerDidScanBarcode\",{\"format\":\"QR_CODE\",\"data\":\"hello\","
                + "\"eventParams\":{\"shelf\":3}});", pageEvents("scannerDidScanBarcode").get(0));
        assertEquals(1, pageEvents("scannerDidScanBarcode").size());

        // A frame of zero bytes is black throughout and holds no code. After it, the same QR frame
        // counts as a new appearance and is reported a second time.
        camera().invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        camera().invokePreviewCallback(qr);
        assertEquals(2, pageEvents("scannerDidScanBarcode").size());
    }

    @Test
    public void barcodeFormatsAreNamedAsTheScannerReportsThem() throws Exception {
        openScanner("{}");
        Object[][] cases = {
                {BarcodeFormat.CODE_128, "ABC-123", "CODE_128"}, {BarcodeFormat.CODE_39, "ABC", "CODE_39"},
                {BarcodeFormat.CODE_93, "ABC", "CODE_93"}, {BarcodeFormat.EAN_13, "5901234123457", "EAN_13"},
                {BarcodeFormat.EAN_8, "96385074", "EAN_8"}, {BarcodeFormat.ITF, "12345678", "ITF"},
                {BarcodeFormat.UPC_A, "012345678905", "UPC_A"}, {BarcodeFormat.PDF_417, "pdf", "PDF_417"},
                {BarcodeFormat.DATA_MATRIX, "dm", "DATA_MATRIX"}, {BarcodeFormat.QR_CODE, "qr", "QR_CODE"}};
        for (Object[] c : cases) {
            // Two-dimensional formats get a square 240x240 hint; linear ones get a wide 400x120
            // strip.
            boolean oneD = c[0] != BarcodeFormat.QR_CODE && c[0] != BarcodeFormat.DATA_MATRIX && c[0] != BarcodeFormat.PDF_417;
            camera().invokePreviewCallback(frame((BarcodeFormat) c[0], (String) c[1], oneD ? 400 : 240, oneD ? 120 : 240));
            // Only the newest event is checked. Each case adds exactly one event, which the index
            // used at the end also relies on.
            String event = pageEvents("scannerDidScanBarcode").get(pageEvents("scannerDidScanBarcode").size() - 1);
            // Matching on the leading brace pins format and data to the start of the event object,
            // in that order.
            assertTrue(c[0] + ": " + event, event.contains("{\"format\":\"" + c[2] + "\",\"data\":\"" + c[1] + "\""));
        }
        // a code the app has no name for, and recognition switched off
        scanner.onBarcodeDetected(new Barcode(8, "A123A"));
        assertTrue(pageEvents("scannerDidScanBarcode").get(cases.length).startsWith("SGJavascriptBridgeDispatchEvent(\"scannerDidScanBarcode\",{\"data\""));
        // With processingEnabled false, a detected code adds no event, so the count stays at one
        // past the cases.
        scanner.processingEnabled = false;
        scanner.onBarcodeDetected(new Barcode(256, "off"));
        assertEquals(cases.length + 1, pageEvents("scannerDidScanBarcode").size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scannerCaptureImageSendsTheTakenPictureUprightAtTheAskedSize() throws Exception {
        // The native graphics mode set above makes Bitmap compression and decoding work on real
        // pixels, which the size checks below depend on.
        openScanner("{'imageCapturing':'on'}");
        send("scannerCaptureImage", "{'requestId':'r1','width':40,'height':60,'format':'JPG'}");
        // While a capture is pending, the scanner reports itself as not ready.
        assertFalse(scanner.ready);

        // the camera's JPEG, landscape as cameras take them
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The source image is 120x80, landscape, while the asked output of 40x60 is portrait.
        Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // handed on by the picture callback that the capture gave the camera
        Field jpegCallback = Camera.class.getDeclaredField("mJpegCallback");
        jpegCallback.setAccessible(true);
        Camera camera = scanner.cameraSource.camera;
        ((Camera.PictureCallback) jpegCallback.get(camera)).onPictureTaken(jpeg.toByteArray(), camera);
        idle();

        String event = pageEvents("scannerCaptureImageResponse").get(0);
        // The event text has the form Name("scannerCaptureImageResponse",{...});. The JSON object
        // runs from just after the first comma to before the trailing ");", which is two
        // characters.
        JSONObject image = new JSONObject(event.substring(event.indexOf(',') + 1, event.length() - 2));
        assertEquals("r1", image.getString("requestId"));
        assertEquals("JPG", image.getString("format"));
        byte[] data = Base64.decode(image.getString("imageData"), Base64.DEFAULT);
        Bitmap sent = BitmapFactory.decodeByteArray(data, 0, data.length);
        assertNotNull(sent);
        assertEquals(40, sent.getWidth());
        assertEquals(60, sent.getHeight());
        // Once the response has been sent, the scanner is ready again.
        assertTrue(scanner.ready);
    }
}
