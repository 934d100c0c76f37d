package com.telbero.android.lib.common;

/**
 * How a background menu comes in, and from which side.
 */
public enum PresentationType {
    /**
     * Three styles per side: ordinals 0 to 2 are left, 3 to 5 right.
     */
    foregroundLeft, backgroundLeft, pushInFromLeft, foregroundRight, backgroundRight, pushInFromRight
}
