package com.telbero.android.lib.view.custom.layer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The loading overlay shown above the app while it waits for the answer to a push message or a
 * deep link: a progress indicator with a text, on a dimmed screen that takes every touch.
 */
public class SGInterjectionOverlay extends FrameLayout {

    private final TextView textView;

    public SGInterjectionOverlay(Context context) {
        this(context, null);
    }

    public SGInterjectionOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The dimmed background is clickable, so it takes every touch and nothing beneath it
        // reacts.
        setBackgroundColor(0x99000000);
        setClickable(true);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        box.addView(new ProgressBar(context));
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        box.addView(textView);
        addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setInterjectionText(String text) {
        textView.setText(text);
    }

    /**
     * Puts the overlay above its siblings, so it also covers views added after it.
     */
    public void show() {
        setVisibility(VISIBLE);
        bringToFront();
    }

    /**
     * GONE rather than INVISIBLE: while hidden it takes no space in the layout.
     */
    public void hide() {
        setVisibility(GONE);
    }
}
