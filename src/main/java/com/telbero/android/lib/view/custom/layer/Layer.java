package com.telbero.android.lib.view.custom.layer;

import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telbero.android.lib.common.LayerAnimation;
import com.telbero.android.lib.controller.LayerController;
import com.telbero.android.lib.view.SGActivityAbstract;

/**
 * A view shown above everything in the activity's content, entering and leaving with one of the
 * {@link LayerAnimation} styles.
 */
public abstract class Layer extends FrameLayout {

    /** the duration of an animation at speed factor 1 */
    static final long ANIMATION_DURATION = 300;

    protected final SGActivityAbstract activity;

    private final int animation;

    private final long duration;

    /**
     * @param speedFactor divides the animation time; zero or less keeps the normal speed
     */
    protected Layer(SGActivityAbstract activity, int animation, float speedFactor) {
        super(activity);
        this.activity = activity;
        this.animation = animation;
        // For example, speed factor 2 gives 150 ms and 0.5 gives 600 ms. Zero or less keeps 300
        // ms.
        this.duration = speedFactor > 0 ? (long) (ANIMATION_DURATION / speedFactor) : ANIMATION_DURATION;
    }

    /**
     * Adds the layer to the activity's content and animates it in.
     */
    public void show() {
        int gravity = animation == LayerAnimation.PUSH_BOTTOM ? Gravity.BOTTOM
                : animation == LayerAnimation.CENTERED_FADE ? Gravity.CENTER : Gravity.TOP;
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, gravity));

        // The layer starts off screen on the side it enters from. Any other style starts
        // transparent and fades in.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        switch (animation) {
            case LayerAnimation.LEFT_TO_RIGHT:
                setTranslationX(-metrics.widthPixels);
                break;
            case LayerAnimation.PUSH_BOTTOM:
                setTranslationY(metrics.heightPixels);
                break;
            case LayerAnimation.PUSH_TOP:
            case LayerAnimation.TOP_TO_BOTTOM:
                setTranslationY(-metrics.heightPixels);
                break;
            default:
                setAlpha(0f);
                break;
        }
        // Animating every property to its resting value covers each start case with one call.
        animate().translationX(0f).translationY(0f).alpha(1f).setDuration(duration);
    }

    /**
     * Cancels the layer, as a back press does; it closes the layer unless a subclass answers
     * otherwise.
     */
    public void cancel() {
        // Goes through the controller, which then calls close.
        LayerController.getInstance().closeLayer(this);
    }

    /**
     * Animates the layer out and removes it from the screen; called by the layer controller.
     */
    public void close() {
        // Exit sides: LEFT_TO_RIGHT leaves to the right, PUSH_BOTTOM and TOP_TO_BOTTOM leave
        // downward, PUSH_TOP leaves upward, and any other style fades out.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float x = 0f;
        float y = 0f;
        float alpha = 1f;
        switch (animation) {
            case LayerAnimation.LEFT_TO_RIGHT:
                x = metrics.widthPixels;
                break;
            case LayerAnimation.PUSH_BOTTOM:
            case LayerAnimation.TOP_TO_BOTTOM:
                y = metrics.heightPixels;
                break;
            case LayerAnimation.PUSH_TOP:
                y = -metrics.heightPixels;
                break;
            default:
                alpha = 0f;
                break;
        }
        animate().translationX(x).translationY(y).alpha(alpha).setDuration(duration).withEndAction(new Runnable() {
            @Override
            public void run() {
                // The layer may already be detached. onClosed runs in either case, and only after
                // the removal.
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    parent.removeView(Layer.this);
                }
                onClosed();
            }
        });
    }

    /**
     * Called once the layer has left the screen.
     */
    protected void onClosed() {
    }
}
