// Stand-in for Google Play services' MaskedWalletRequest: the builder holds the request it fills.
package com.google.android.gms.wallet;

public final class MaskedWalletRequest {

    public boolean phoneNumberRequired;
    public String estimatedTotalPrice;
    public String currencyCode;
    public String merchantTransactionId;

    MaskedWalletRequest() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public final MaskedWalletRequest request = new MaskedWalletRequest();
    }
}
