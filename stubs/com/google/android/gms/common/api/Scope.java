// Stand-in for Google Play services' Scope (com.google.android.gms.common.api): an OAuth scope name.
package com.google.android.gms.common.api;

public final class Scope {

    public final String a;

    public Scope(String scopeUri) {
        this.a = scopeUri;
    }
}
