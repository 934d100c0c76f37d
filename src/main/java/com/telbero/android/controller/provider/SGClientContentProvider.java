/*
 * Implements a content provider that shares nothing. Every query and type lookup returns null,
 * insert returns no row URI, and delete and update report zero changed rows. getContentAuthority
 * hands out the fixed authority for code that builds content URIs.
 */
package com.telbero.android.controller.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * The app's content provider, registered in the manifest under its authority. It shares no data:
 * queries find nothing and changes change nothing.
 */
public class SGClientContentProvider extends ContentProvider {

    private static final String AUTHORITY = "com.telbero.android.app19209.provider";

    public static String getContentAuthority() {
        return AUTHORITY;
    }

    /**
     * Returning true reports a successful start, so the system keeps the provider even though it
     * holds no data.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
