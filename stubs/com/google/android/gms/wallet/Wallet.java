// Stand-in for Google Play services' Wallet API (com.google.android.gms.wallet.Wallet): it starts no payment and returns no wallet of its own accord.
package com.google.android.gms.wallet;

import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class Wallet {

    static final String TAG = "Wallet";

    public static final Api<WalletOptions> a = new Api<WalletOptions>("Wallet.API");

    public static final Payments b = new Payments();

    private Wallet() {
    }

    /**
     * loadMaskedWallet: the masked wallet can only come back as an activity result with the request code.
     */
    public static void a(GoogleApiClient client, MaskedWalletRequest request, int requestCode) {
        Log.i(TAG, "loadMaskedWallet requestCode=" + requestCode + " total=" + request.f + " currency=" + request.g
                + " merchant=" + request.h + " client=" + (client != null));
    }

    /**
     * changeMaskedWallet
     */
    public static void a(GoogleApiClient client, String googleTransactionId, String merchantTransactionId, int requestCode) {
        Log.i(TAG, "changeMaskedWallet requestCode=" + requestCode + " googleTransactionId=" + googleTransactionId
                + " client=" + (client != null));
    }

    public static final class Payments {

        /**
         * loadFullWallet
         */
        public void a(GoogleApiClient client, FullWalletRequest request, int requestCode) {
            Log.i(TAG, "loadFullWallet requestCode=" + requestCode + " googleTransactionId=" + request.b
                    + " total=" + (request.d != null ? request.d.b : null) + " client=" + (client != null));
        }

        /**
         * notifyTransactionStatus
         */
        public void a(GoogleApiClient client, NotifyTransactionStatusRequest request) {
            Log.i(TAG, "notifyTransactionStatus googleTransactionId=" + request.b + " status=" + request.c
                    + " client=" + (client != null));
        }
    }

    public static final class WalletOptions {

        public final int a;
        public final int b;

        public WalletOptions(Builder builder, byte unused) {
            this.a = builder.a;
            this.b = builder.b;
        }

        public static final class Builder {
            /** environment */
            public int a = 3;
            /** theme */
            public int b = 0;

            public Builder() {
            }
        }
    }
}
