/*
 * Answers a page's location request through LocationController and its inner Request. A Request
 * first uses the last known fixes of all enabled providers and then, if none is accurate enough,
 * listens to GPS or the network provider. It answers the first fix within the accuracy limit, or
 * the best fix so far when the timeout runs out. The permission must be granted before start runs,
 * either at once or through onPermissionResult. Updates and the timeout both arrive on the main
 * looper, so they never run at the same time.
 */
package com.telbero.android.lib.controller.location;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.telbero.android.app.AppRegistry;
import com.telbero.android.lib.controller.logging.Logger;
import com.telbero.android.lib.controller.permission.PermissionCallback;
import com.telbero.android.lib.controller.permission.PermissionManager;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Finds the device's location with the platform LocationManager and answers the asking page with the
 * event "locationResponse": {latitude, longitude, accuracy, timestamp}, or {error} when no location
 * can be had. One request runs at a time; a new one replaces it.
 */
public final class LocationController implements PermissionCallback {

    static final int PERMISSION_REQUEST_CODE = 3001;

    public String tag = getClass().getSimpleName();

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The running request; null before the first request and after the current one has answered.
     */
    private Request request;

    /**
     * @param minAccuracy the largest accuracy radius in meters that answers; negative takes any
     * @param timeout     seconds to wait for a fresh location, after which the best one so far
     *                    answers; negative waits without limit
     */
    public void requestLocation(SGWebView webView, int minAccuracy, int timeout) {
        // Removes the old request's updates and timeout so it can never answer, which means its
        // page gets no response.
        if (request != null) {
            request.end();
        }
        request = new Request(webView, minAccuracy, timeout);
        // A true return starts the request at once; otherwise the start waits for
        // onPermissionResult.
        if (PermissionManager.getInstance().requestPermission(Manifest.permission.ACCESS_FINE_LOCATION,
                PERMISSION_REQUEST_CODE, this)) {
            request.start();
        }
    }

    /**
     * Only a granted permission is reported; the request then starts.
     */
    @Override
    public void onPermissionResult(boolean granted) {
        // A denial leaves the request waiting; the next requestLocation ends it.
        if (granted && request != null) {
            request.start();
        }
    }

    private final class Request implements LocationListener, Runnable {

        private final SGWebView webView;

        private final int minAccuracy;

        private final int timeout;

        private LocationManager manager;

        private Location best;

        Request(SGWebView webView, int minAccuracy, int timeout) {
            this.webView = webView;
            this.minAccuracy = minAccuracy;
            this.timeout = timeout;
        }

        @SuppressWarnings("MissingPermission")
        void start() {
            manager = (LocationManager) AppRegistry.getCurrentActivity().getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getProviders(true)) {
                consider(manager.getLastKnownLocation(provider));
            }
            // With minAccuracy 50, a cached fix of accuracy 30 answers at once and no updates are
            // requested.
            if (best != null && isAccurate(best)) {
                answer(best);
                return;
            }
            // GPS is preferred over the network provider; with neither enabled, best answers as it
            // is, and a null best gives the error response.
            String provider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER
                    : manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER
                    : null;
            if (provider == null) {
                answer(best);
                return;
            }
            Logger.debug(tag, "waiting for a location from " + provider);
            // A minimum time and distance of 0 ask for every update.
            manager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
            if (timeout >= 0) {
                // A timeout of 10 posts this run after 10000 ms; a timeout of 0 answers the best
                // fix right away.
                handler.postDelayed(this, timeout * 1000L);
            }
        }

        @Override
        public void onLocationChanged(Location location) {
            // Keeps a fix that is too coarse so the timeout can still answer with it.
            consider(location);
            if (isAccurate(location)) {
                answer(location);
            }
        }

        /**
         * The timeout: the best location so far answers.
         */
        @Override
        public void run() {
            answer(best);
        }

        private void consider(Location location) {
            // A smaller accuracy value means a tighter radius; on a tie the earlier fix stays.
            if (location != null && (best == null || location.getAccuracy() < best.getAccuracy())) {
                best = location;
            }
        }

        private boolean isAccurate(Location location) {
            // With minAccuracy 20, an accuracy of 15 passes and 25 fails; -1 accepts any fix.
            return minAccuracy < 0 || location.getAccuracy() <= minAccuracy;
        }

        void end() {
            handler.removeCallbacks(this);
            if (manager != null) {
                manager.removeUpdates(this);
            }
        }

        private void answer(Location location) {
            // Ends updates and the timeout first so that no later fix or timeout answers a second
            // time.
            end();
            // Clears request only while it still points to this one, so a newer request is not
            // lost.
            if (request == this) {
                request = null;
            }
            Map<String, Object> response = new LinkedHashMap<String, Object>();
            if (location != null) {
                response.put("latitude", location.getLatitude());
                response.put("longitude", location.getLongitude());
                response.put("accuracy", location.getAccuracy());
                response.put("timestamp", location.getTime());
            } else {
                response.put("error", "no location available");
            }
            Logger.info(tag, "location answer: " + response);
            if (webView != null) {
                webView.getEventCallHelper().fireEvent("locationResponse", response);
            } else {
                Logger.warn(tag, "no web view asked for the location, the answer is dropped");
            }
        }
    }
}
