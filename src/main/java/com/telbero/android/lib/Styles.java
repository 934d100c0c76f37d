package com.telbero.android.lib;

/**
 * Style resources of the library.
 */
public final class Styles {

    /**
     * Public alias of the library's R id.
     */
    public static final int sgNoActionBar = R.style.sgNoActionBar;

    /**
     * Constants only; no instances.
     */
    private Styles() {
    }
}
