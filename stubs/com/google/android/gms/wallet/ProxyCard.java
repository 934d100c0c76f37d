// Stand-in for Google Play services' ProxyCard: the card of a FullWallet.
package com.google.android.gms.wallet;

public final class ProxyCard {

    public String pan;
    public String cvn;
    public int expirationMonth;
    public int expirationYear;

    public ProxyCard(String pan, String cvn, int expirationMonth, int expirationYear) {
        this.pan = pan;
        this.cvn = cvn;
        this.expirationMonth = expirationMonth;
        this.expirationYear = expirationYear;
    }
}
