// Stand-in for Google Play services' ConnectionResult (com.google.android.gms.common); only the members the app calls.
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;
}
