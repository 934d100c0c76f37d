// Stand-in for Google Play services' FullWalletRequest: the builder holds the request it fills.
package com.google.android.gms.wallet;

public final class FullWalletRequest {

    /** google transaction id */
    public String b;
    /** cart */
    public Cart d;

    FullWalletRequest() {
    }

    public static Builder a() {
        return new Builder();
    }

    public static final class Builder {
        public final FullWalletRequest a = new FullWalletRequest();
    }
}
