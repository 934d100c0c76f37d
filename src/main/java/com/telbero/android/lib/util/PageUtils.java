package com.telbero.android.lib.util;

/**
 * Page names as keys of the page cache.
 */
public final class PageUtils {

    private PageUtils() {
    }

    /**
     * The cache key of a page: its name without surrounding blanks, so " home" and "home" find the
     * same page.
     */
    public static String normalizePage(String page) {
        // Null gives the empty string, so the result can always be used to build a key.
        return page == null ? "" : page.trim();
    }
}
