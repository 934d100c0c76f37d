/*
 * Copies one product out of an item map into final fields by casting the map's values; Tracker
 * reads its prices, quantity, currency and id to derive an event's value, currency, item count and
 * id list.
 */
package com.telbero.android.lib.controller.tracking.event;

import java.util.Map;

/**
 * One product of an analytics event, read from an item map of the page's command.
 */
public class ProductItem {

    public final String type;
    public final String name;
    public final String id;
    public final Double priceNet;
    public final Double priceGross;
    /** How many of the product; 1 when the page gives none. */
    public final double quantity;
    public final String categoryId;
    public final String categoryName;
    public final String currency;
    public final String brand;
    public final String couponCode;

    public ProductItem(Map<String, Object> item) {
        type = (String) item.get("type");
        name = (String) item.get("name");
        id = (String) item.get("id");
        priceNet = (Double) item.get("priceNet");
        priceGross = (Double) item.get("priceGross");
        // A missing or null quantity becomes 1. A present value for this or any other key must
        // already be of the cast type (Double for prices and quantity, String for the rest), or
        // the constructor throws ClassCastException.
        quantity = item.get("quantity") != null ? (Double) item.get("quantity") : 1;
        categoryId = (String) item.get("categoryId");
        categoryName = (String) item.get("categoryName");
        currency = (String) item.get("currency");
        brand = (String) item.get("brand");
        couponCode = (String) item.get("couponCode");
    }

    @Override
    public String toString() {
        return id + " (" + name + ") x" + quantity + " net " + priceNet + " gross " + priceGross + " " + currency;
    }
}
