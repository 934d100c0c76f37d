package com.telbero.android.lib.helper;

import java.net.URI;

public final class UrlHelper {

    private UrlHelper() {
    }

    /**
     * A source without a scheme names a page, which the url loader takes from the page cache; a
     * full URL is loaded by the web view itself.
     */
    public static boolean shouldUseUrlLoader(String src) {
        // A null source is never treated as a page.
        if (src == null) {
            return false;
        }
        try {
            return URI.create(src.trim()).getScheme() == null;
        } catch (IllegalArgumentException e) {
            // Text that is not a valid URI, such as one with an inner space, goes to the web view.
            return false;
        }
    }
}
