// Stand-in for Google Play services' NotifyTransactionStatusRequest: transaction id and status.
package com.google.android.gms.wallet;

public final class NotifyTransactionStatusRequest {

    /** google transaction id */
    public String b;
    /** status */
    public int c;

    NotifyTransactionStatusRequest() {
    }

    public static Builder a() {
        return new Builder();
    }

    public static final class Builder {
        public final NotifyTransactionStatusRequest a = new NotifyTransactionStatusRequest();
    }
}
