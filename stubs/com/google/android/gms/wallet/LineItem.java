// Stand-in for Google Play services' LineItem: one cart entry (role 0 regular, 1 tax, 2 shipping).
package com.google.android.gms.wallet;

public final class LineItem {

    /** description */
    public String a;
    /** total price */
    public String b;
    /** quantity */
    public String c;
    /** unit price */
    public String d;
    /** role */
    public int e;

    LineItem() {
    }

    public static Builder a() {
        return new Builder();
    }

    public static final class Builder {
        public final LineItem a = new LineItem();

        public Builder a(String description) {
            a.a = description;
            return this;
        }

        public Builder a(int role) {
            a.e = role;
            return this;
        }

        public Builder b(String totalPrice) {
            a.b = totalPrice;
            return this;
        }
    }
}
