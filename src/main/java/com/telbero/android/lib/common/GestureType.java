package com.telbero.android.lib.common;

/**
 * Gestures that may open a background menu.
 */
public enum GestureType {
    /**
     * The only constant, so every gesture value is this one.
     */
    screenEdge
}
