package com.telbero.android.lib.view.custom.layer;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbero.android.lib.common.LayerAnimation;
import com.telbero.android.lib.controller.LayerController;
import com.telbero.android.lib.controller.cmdhandler.SGCommandHandler;
import com.telbero.android.lib.controller.logging.Logger;
import com.telbero.android.lib.model.AlertButton;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.LinkedList;
import java.util.Map;

/**
 * A native alert shown as a layer: title, message and buttons on a dimmed screen. A button closes
 * the alert and runs its commands; the back button presses the cancel button; after the timeout
 * the alert closes and runs its timeout commands.
 */
public final class NativeLayer extends Layer {

    private final String tag = getClass().getSimpleName();

    private final AlertButton cancelButton;

    private final Map<String, Object> onTimeout;

    private final SGWebView webView;

    private final int timeout;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // The alert leaves the screen before its timeout commands run.
            Logger.debug(tag, "alert timed out");
            LayerController.getInstance().closeLayer(NativeLayer.this);
            if (onTimeout != null) {
                SGCommandHandler.getInstance().performCommandsFromCommandCollection(onTimeout, webView);
            }
        }
    };

    /**
     * @param timeout   seconds until the alert closes by itself; zero or less keeps it open
     * @param onTimeout the command collection ({"cmds": [...]}) run on timeout, or null
     * @param webView   the web view the commands run for, or null
     */
    public NativeLayer(SGActivityAbstract activity, String title, String message, LinkedList<AlertButton> buttons,
                       AlertButton cancelButton, int timeout, Map<String, Object> onTimeout, SGWebView webView) {
        // Always a centered fade at normal speed, whatever the caller wants.
        super(activity, LayerAnimation.CENTERED_FADE, 0f);
        this.cancelButton = cancelButton;
        this.onTimeout = onTimeout;
        this.webView = webView;

        // the dimmed background takes every touch, so the content below cannot be used
        setBackgroundColor(0x99000000);
        setClickable(true);

        float density = getResources().getDisplayMetrics().density;
        // 20 dp of padding, which is 40 px at density 2.
        int padding = (int) (20 * density);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        box.setPadding(padding, padding, padding, padding);

        if (title != null) {
            TextView titleView = new TextView(activity);
            titleView.setText(title);
            titleView.setTextColor(Color.BLACK);
            titleView.setTextSize(18);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            box.addView(titleView);
        }
        if (message != null) {
            TextView messageView = new TextView(activity);
            messageView.setText(message);
            messageView.setTextColor(Color.DKGRAY);
            messageView.setTextSize(16);
            box.addView(messageView);
        }
        if (buttons != null) {
            for (AlertButton button : buttons) {
                // A button without its own title reads "OK". The cancel button reads "Cancel" and
                // always comes last.
                box.addView(createButton(button, "OK"));
            }
        }
        if (cancelButton != null) {
            box.addView(createButton(cancelButton, "Cancel"));
        }

        // The box is 280 dp wide (840 px at density 3), centered on the dimmed screen.
        addView(box, new FrameLayout.LayoutParams((int) (280 * density), ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));

        this.timeout = timeout;
    }

    @Override
    public void show() {
        super.show();
        if (timeout > 0) {
            // Seconds become milliseconds in long arithmetic, so 30 gives 30000 ms and large
            // values cannot overflow int.
            handler.postDelayed(timeoutTask, timeout * 1000L);
        }
    }

    /**
     * Builds a button with the alert button's title, or defaultTitle when it has none. A click
     * presses it.
     */
    private Button createButton(final AlertButton button, String defaultTitle) {
        Button view = new Button(activity);
        view.setText(button.title != null ? button.title : defaultTitle);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                press(button);
            }
        });
        return view;
    }

    private void press(AlertButton button) {
        // The alert closes before the button's commands run, the same order as on timeout.
        LayerController.getInstance().closeLayer(this);
        // A button without commands only closes the alert.
        if (button.cmds != null) {
            SGCommandHandler.getInstance().performCommands(button.cmds, webView);
        }
    }

    /**
     * A back press counts as the cancel button; without one it only closes the alert.
     */
    @Override
    public void cancel() {
        if (cancelButton != null) {
            press(cancelButton);
        } else {
            super.cancel();
        }
    }

    @Override
    public void close() {
        // Every close, whether by button, back press or controller, drops a pending timeout, so
        // the timer cannot close the alert again or run its commands later.
        handler.removeCallbacks(timeoutTask);
        super.close();
    }
}
