// Stand-in for Google Play services' Wallet API (com.google.android.gms.wallet.Wallet): it starts no payment and returns no wallet of its own accord.
package com.google.android.gms.wallet;

import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class Wallet {

    static final String TAG = "Wallet";

    public static final Api<WalletOptions> API = new Api<WalletOptions>("Wallet.API");

    public static final Payments Payments = new Payments();

    private Wallet() {
    }

    /**
     * The masked wallet can only come back as an activity result with the request code.
     */
    public static void loadMaskedWallet(GoogleApiClient client, MaskedWalletRequest request, int requestCode) {
        // Only logs; no result reaches onActivityResult, unlike Play services, which returns the
        // masked wallet there.
        Log.i(TAG, "loadMaskedWallet requestCode=" + requestCode + " total=" + request.estimatedTotalPrice
                + " currency=" + request.currencyCode + " merchant=" + request.merchantTransactionId
                + " client=" + (client != null));
    }

    public static void changeMaskedWallet(GoogleApiClient client, String googleTransactionId, String merchantTransactionId, int requestCode) {
        Log.i(TAG, "changeMaskedWallet requestCode=" + requestCode + " googleTransactionId=" + googleTransactionId
                + " client=" + (client != null));
    }

    public static final class WalletOptions {

        public final int environment;
        public final int theme;

        public WalletOptions(Builder builder) {
            this.environment = builder.environment;
            this.theme = builder.theme;
        }

        public static final class Builder {
            public int environment = 3;
            public int theme = 0;

            public Builder() {
            }
        }
    }
}
