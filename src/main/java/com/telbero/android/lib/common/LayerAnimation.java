package com.telbero.android.lib.common;

/**
 * How a layer enters and leaves the screen.
 */
public final class LayerAnimation {

    /** fades in and out, centered on the screen */
    public static final int CENTERED_FADE = 1;
    /** enters from the left edge and leaves to the right */
    public static final int LEFT_TO_RIGHT = 2;
    /** enters from the bottom edge and leaves the same way */
    public static final int PUSH_BOTTOM = 3;
    /** enters from the top edge and leaves the same way */
    public static final int PUSH_TOP = 4;
    /** enters from the top edge and leaves to the bottom */
    public static final int TOP_TO_BOTTOM = 5;

    /**
     * Plain int constants starting at 1, so 0 matches no animation.
     */
    private LayerAnimation() {
    }
}
