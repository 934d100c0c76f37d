/*
 * Exposes the library's slide animation resource ids as constants outside R.
 */
package com.telbero.android.lib;

/**
 * Animation resources of the library.
 */
public final class Anims {

    public static final int sg_slide_in_left = R.anim.sg_slide_in_left;
    public static final int sg_slide_out_right = R.anim.sg_slide_out_right;

    private Anims() {
    }
}
