// Stand-in for Google Play services' ProxyCard: the card of a FullWallet.
package com.google.android.gms.wallet;

public final class ProxyCard {

    /** card number */
    public String b;
    /** cvn */
    public String c;
    /** expiration month */
    public int d;
    /** expiration year */
    public int e;

    public ProxyCard(String pan, String cvn, int expirationMonth, int expirationYear) {
        this.b = pan;
        this.c = cvn;
        this.d = expirationMonth;
        this.e = expirationYear;
    }
}
