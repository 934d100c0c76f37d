// Stand-in for Google Play services' wallet Payments API: it logs each request and starts no payment.
package com.google.android.gms.wallet;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Payments {

    /**
     * Both methods only log here; unlike the library, no full wallet ever comes back as an
     * activity result.
     */
    public void loadFullWallet(GoogleApiClient client, FullWalletRequest request, int requestCode) {
        Log.i(Wallet.TAG, "loadFullWallet requestCode=" + requestCode + " googleTransactionId=" + request.googleTransactionId
                + " total=" + (request.cart != null ? request.cart.totalPrice : null) + " client=" + (client != null));
    }

    public void notifyTransactionStatus(GoogleApiClient client, NotifyTransactionStatusRequest request) {
        Log.i(Wallet.TAG, "notifyTransactionStatus googleTransactionId=" + request.googleTransactionId
                + " status=" + request.status + " client=" + (client != null));
    }
}
