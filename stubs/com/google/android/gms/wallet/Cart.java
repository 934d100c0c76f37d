// Stand-in for Google Play services' Cart: total, currency and line items.
package com.google.android.gms.wallet;

import java.util.ArrayList;
import java.util.List;

public final class Cart {

    public String totalPrice;
    public String currencyCode;
    public List<LineItem> lineItems = new ArrayList<LineItem>();

    Cart() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public final Cart cart = new Cart();
    }
}
