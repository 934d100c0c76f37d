package com.telbero.android.lib.analytics;

/**
 * The kinds of analytics events that the pages report.
 */
public enum EventType {
    /**
     * Kept in alphabetical order; inserting a constant shifts the ordinals of those after it.
     */
    ADDED_PAYMENT_INFO,
    ADD_TO_CART,
    ADD_TO_WISHLIST,
    CAMPAIGN,
    COMPLETED_REGISTRATION,
    CUSTOM_EVENT,
    INITIATED_CHECKOUT,
    INVITE,
    LIKE,
    LOGIN,
    OPENED_FROM_PUSH_NOTIFICATION,
    PAGEVIEW,
    PURCHASE,
    SEARCH,
    SESSION_END,
    SESSION_START,
    SHARE,
    USER_ID
}
