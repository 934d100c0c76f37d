// Stand-in for Google Play services' MaskedWalletRequest: the builder holds the request it fills.
package com.google.android.gms.wallet;

public final class MaskedWalletRequest {

    /** phone number required */
    public boolean d;
    /** estimated total price */
    public String f;
    /** currency code */
    public String g;
    /** merchant transaction id */
    public String h;

    MaskedWalletRequest() {
    }

    public static Builder a() {
        return new Builder();
    }

    public static final class Builder {
        public final MaskedWalletRequest a = new MaskedWalletRequest();
    }
}
