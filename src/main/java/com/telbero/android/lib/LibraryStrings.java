package com.telbero.android.lib;

/**
 * String resources of the library that the app reads.
 */
public final class LibraryStrings {

    /**
     * Public alias of the library's R id.
     */
    public static final int facebook_app_id = R.string.facebook_app_id;

    /**
     * Constants only; no instances.
     */
    private LibraryStrings() {
    }
}
