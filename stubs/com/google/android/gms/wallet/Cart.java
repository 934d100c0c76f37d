// Stand-in for Google Play services' Cart: total, currency and line items.
package com.google.android.gms.wallet;

import java.util.ArrayList;
import java.util.List;

public final class Cart {

    /** total price */
    public String b;
    /** currency code */
    public String c;
    /** line items */
    public List<LineItem> d = new ArrayList<LineItem>();

    Cart() {
    }

    public static Builder a() {
        return new Builder();
    }

    public static final class Builder {
        public final Cart a = new Cart();
    }
}
