package com.telbero.android.lib.controller.exception;

/**
 * Thrown when an activity lacks a view that its layout must provide.
 */
public class LayoutMissingException extends RuntimeException {

    /**
     * Unchecked, so callers need not declare it.
     */
    public LayoutMissingException(String message) {
        super(message);
    }
}
