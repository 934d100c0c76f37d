// Stand-in for Google Play services' Scope (com.google.android.gms.common.api): an OAuth scope; the APIs used here ask for none.
package com.google.android.gms.common.api;

public final class Scope {
}
