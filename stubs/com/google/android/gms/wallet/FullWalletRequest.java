// Stand-in for Google Play services' FullWalletRequest: the builder holds the request it fills.
package com.google.android.gms.wallet;

public final class FullWalletRequest {

    public String googleTransactionId;
    public Cart cart;

    FullWalletRequest() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public final FullWalletRequest request = new FullWalletRequest();
    }
}
