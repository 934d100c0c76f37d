package com.telbero.android.lib.view.custom.layer;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telbero.android.lib.controller.LayerController;
import com.telbero.android.lib.controller.listener.CloseViewListener;
import com.telbero.android.lib.controller.view.MainViewController;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.SGWebView;

import org.json.JSONObject;

/**
 * A notification: a web view that slides or fades in above the content (presentNotification). It
 * shows its page, or the given content with its base URL, and closes after its timeout or when the
 * page closes its view.
 */
public final class AnimatedLayer extends Layer implements CloseViewListener {

    public final SGWebView webView;

    private final long timeout;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            onClose();
        }
    };

    /**
     * @param animation   a {@link com.telbero.android.lib.common.LayerAnimation} style
     * @param src         the page of the notification
     * @param content     the notification's HTML, shown instead of src when given
     * @param params      the notification parameters, sent to the page as the event "notificationParams"
     * @param baseUrl     the base URL of the content
     * @param timeout     seconds until the notification closes by itself; zero or less keeps it open
     * @param speedFactor speeds the animation up; zero or less keeps the normal speed
     */
    public AnimatedLayer(SGActivityAbstract activity, int animation, String src, String content, JSONObject params,
                         String baseUrl, float timeout, float speedFactor) {
        super(activity, animation, speedFactor);
        // Seconds become milliseconds, truncated. For example, 2.5 gives 2500 ms, while 0.0004
        // gives 0, which posts no timer.
        this.timeout = (long) (timeout * 1000);

        webView = activity.controllers.webViewManager.createWebView("notification", src);
        // When the page closes its view, onClose runs on this layer.
        webView.setCloseViewListener(this);
        addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        if (content != null) {
            webView.loadDataWithBaseURL(baseUrl, content, "text/html", "utf-8", null);
        } else {
            MainViewController.loadSource(webView, src);
        }
        // An empty or missing params object sends no "notificationParams" event.
        if (params != null && params.length() > 0) {
            webView.getEventCallHelper().fireEvent("notificationParams", params);
        }
    }

    @Override
    public void show() {
        super.show();
        // A timeout of zero or less, or under one millisecond, means the notification never closes
        // by itself.
        if (timeout > 0) {
            handler.postDelayed(timeoutTask, timeout);
        }
    }

    /**
     * The page closed its view, or the timeout ran out.
     */
    @Override
    public void onClose() {
        // Drops a pending timeout, so a close by the page is not followed by a second close from
        // the timer.
        handler.removeCallbacks(timeoutTask);
        // Closes only a layer the controller still holds, so the timer and the page cannot both
        // close it.
        if (LayerController.getInstance().layers.contains(this)) {
            LayerController.getInstance().closeLayer(this);
        }
    }

    @Override
    protected void onClosed() {
        // Runs after the close animation has taken the layer off the screen, so the web view is
        // freed only once it is hidden.
        webView.deallocate();
    }
}
