// Stand-in for Google Play services' LineItem: one cart entry (role 0 regular, 1 tax, 2 shipping).
package com.google.android.gms.wallet;

public final class LineItem {

    public String description;
    public String totalPrice;
    public String quantity;
    public String unitPrice;
    public int role;

    LineItem() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * This stub's builder has no build(), setQuantity or setUnitPrice, unlike the library's
     * LineItem.Builder.
     */
    public static final class Builder {
        public final LineItem lineItem = new LineItem();

        public Builder setDescription(String description) {
            lineItem.description = description;
            return this;
        }

        public Builder setRole(int role) {
            lineItem.role = role;
            return this;
        }

        public Builder setTotalPrice(String totalPrice) {
            lineItem.totalPrice = totalPrice;
            return this;
        }
    }
}
