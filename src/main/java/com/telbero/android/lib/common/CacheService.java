package com.telbero.android.lib.common;

/**
 * Marker for the classes that take part in the app's services; it declares no members.
 */
public interface CacheService {
}
