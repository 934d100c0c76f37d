package com.telbero.android.lib.core.cache;

/**
 * A named variable within a scope, such as the push token in "pushTokenContext".
 */
public final class CacheEntry2 {
    public String value;
    public String scope;
    public String name;

    public CacheEntry2(String value, String scope, String name) {
        this.value = value;
        this.scope = scope;
        this.name = name;
    }
}
