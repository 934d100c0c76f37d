package com.telbero.android.lib.core.cache;

/**
 * A named variable within a scope, such as the push token in "pushTokenContext".
 */
public final class CacheVariable {
    public String value;
    public String scope;
    /**
     * Name and scope together pick the variable, as in getVariable(name, scope).
     */
    public String name;

    public CacheVariable(String value, String scope, String name) {
        this.value = value;
        this.scope = scope;
        this.name = name;
    }
}
