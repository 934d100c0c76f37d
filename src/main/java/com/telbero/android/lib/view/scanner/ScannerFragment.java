package com.telbero.android.lib.view.scanner;

import android.Manifest;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telbero.android.lib.R;
import com.telbero.android.lib.controller.permission.PermissionManager;
import com.telbero.android.lib.controller.scanner.ScannerController;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.SGWebView;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.IOException;

/**
 * The scanner: the camera preview with the scanner page (argument "src") above it. The page gets
 * the scanner events and the detected barcodes, together with the "eventParams" (JSON) it was
 * opened with. The camera starts once the camera permission is granted.
 */
public final class ScannerFragment extends Fragment {

    private static final String TAG = "SGScannerFragment";

    /**
     * Request code of the camera permission.
     */
    static final int CAMERA_PERMISSION_REQUEST = 201;

    /**
     * The page of the open scanner, kept until the scanner has closed.
     */
    private static SGWebView eventSource;

    /**
     * The close animation name given by the close command, null for the default.
     */
    public String closeStatus;

    private SGActivityAbstract activity;
    private SGCameraPreview cameraPreview;

    /**
     * Takes the page of an earlier scanner off the screen.
     */
    public void detachViews() {
        // eventSource is static, so this removes the scanner page whichever fragment instance
        // created it.
        clearState();
    }

    /**
     * Creates the scanner page of this fragment's "src" for the activity and loads it.
     */
    public void attachTo(SGActivityAbstract activity) {
        this.activity = activity;
        // Needs the "src" argument. attachTo must run before onCreateView, which reads activity.
        String src = getArguments().getString("src");
        // Any earlier page has to be cleared with detachViews first; this assignment only replaces
        // the reference.
        eventSource = activity.controllers.webViewManager.createWebView("scanner", src);
        // Transparent, so the camera preview beneath shows through the page.
        eventSource.setBackgroundColor(Color.TRANSPARENT);
        eventSource.performCall(src, null, null, null, null, true);
    }

    public SGWebView getEventSource() {
        return eventSource;
    }

    public int getShowAnimation() {
        // Only "centeredFade" (in any case, with spaces trimmed) fades. Any other value, or null,
        // slides.
        return isFade(getArguments().getString("animation")) ? android.R.anim.fade_in : R.anim.sg_slide_in_left;
    }

    public int getCloseAnimation() {
        // A null closeStatus slides out.
        return isFade(closeStatus) ? android.R.anim.fade_out : R.anim.sg_slide_out_right;
    }

    private static boolean isFade(String animation) {
        return animation != null && animation.trim().equalsIgnoreCase("centeredFade");
    }

    /**
     * Stops the camera before the scanner is animated out.
     */
    public void prepareClose() {
        ScannerController controller = activity.controllers.scannerController;
        // Stops the camera only while the controller still holds a preview.
        if (controller.cameraPreview != null) {
            controller.stopCamera();
        }
    }

    /**
     * Sends a detected barcode to the scanner page as event "scannerDidScanBarcode":
     * {"format": "QR_CODE", "data": "...", "eventParams": ...}.
     */
    public void onBarcodeResult(String format, String data) {
        JSONObject result = new JSONObject();
        try {
            result.put("format", format);
            result.put("data", data);
            // eventParams may be any JSON value: "{\"id\":3}" becomes an object and "7" becomes a
            // number. If it fails to parse, the event still goes out without it.
            String eventParams = getArguments().getString("eventParams");
            if (eventParams != null) {
                result.put("eventParams", new JSONTokener(eventParams).nextValue());
            }
        } catch (JSONException e) {
            Log.w(TAG, "eventParams are no JSON: " + e.getMessage());
        }
        eventSource.getEventCallHelper().fireEvent("scannerDidScanBarcode", result);
    }

    /**
     * Removes the page of the closed scanner.
     */
    public static void clearState() {
        if (eventSource != null) {
            // The page is detached before it is freed, and set to null afterwards, so a second
            // call does nothing.
            if (eventSource.getParent() != null) {
                ((ViewGroup) eventSource.getParent()).removeView(eventSource);
            }
            eventSource.deallocate();
            eventSource = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        cameraPreview = new SGCameraPreview(getActivity());
        root.addView(cameraPreview, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // After the view is recreated, the page may still sit in the old root. A view can have
        // only one parent, so it is detached first.
        if (eventSource != null) {
            if (eventSource.getParent() != null) {
                ((ViewGroup) eventSource.getParent()).removeView(eventSource);
            }
            root.addView(eventSource, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The controller starts the camera on this preview.
        activity.controllers.scannerController.cameraPreview = cameraPreview;
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ScannerController controller = activity.controllers.scannerController;
        // Without the permission the scanner starts from the permission result.
        if (PermissionManager.getInstance().requestPermission(Manifest.permission.CAMERA, CAMERA_PERMISSION_REQUEST, controller)) {
            controller.startScanner();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ScannerController controller = activity.controllers.scannerController;
        // Reopens the camera that onPause closed. Until the scanner has a source, there is nothing
        // to start.
        if (controller.cameraSource != null && cameraPreview != null) {
            try {
                cameraPreview.start(controller.cameraSource);
            } catch (IOException e) {
                Log.e(TAG, "Could not restart the camera: " + e.getMessage());
            }
        }
    }

    @Override
    public void onPause() {
        // The camera closes whenever the fragment pauses, and onResume reopens it.
        if (cameraPreview != null) {
            cameraPreview.stop();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Release also drops the frame task. The source is cleared from the controller, so a later
        // onResume cannot reuse it.
        ScannerController controller = activity.controllers.scannerController;
        if (controller.cameraSource != null) {
            controller.cameraSource.release();
            controller.cameraSource = null;
        }
        // Another fragment may already have put its own preview in the controller, so only this
        // fragment's preview is cleared.
        if (controller.cameraPreview == cameraPreview) {
            controller.cameraPreview = null;
        }
        super.onDestroyView();
    }
}
