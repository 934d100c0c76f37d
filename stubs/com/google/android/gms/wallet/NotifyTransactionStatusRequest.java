// Stand-in for Google Play services' NotifyTransactionStatusRequest: transaction id and status.
package com.google.android.gms.wallet;

public final class NotifyTransactionStatusRequest {

    public String googleTransactionId;
    public int status;

    NotifyTransactionStatusRequest() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public final NotifyTransactionStatusRequest request = new NotifyTransactionStatusRequest();
    }
}
