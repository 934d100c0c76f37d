/*
 * Turns each typed event call into one event name plus an ordered map of values and passes that to
 * track, which each subclass implements for its service. The per-event flags start true and are
 * adjusted by configureEvents; the events' sendTo methods read them before calling in. Prices are
 * chosen net or gross by useNetPrices, and item lists are reduced to a summed value, the first
 * currency, a JSON array of ids and a whole item count.
 */
package com.telbero.android.lib.controller.tracking.tracker;

import com.telbero.android.lib.controller.tracking.event.ProductItem;

import org.json.JSONArray;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A tracker that the page added by name. The tracks... flags say which events it reports; all are
 * on until the page's configureEvents turns some off. Every event method hands one event name and
 * its values to {@link #track(String, Map)}, which reports them to the tracker's service.
 */
public abstract class Tracker {

    public final String name;
    /** Whether values are reported net; gross when the page does not ask for net prices. */
    public final boolean useNetPrices;

    public boolean tracksPageview = true;
    public boolean tracksCustomEvent = true;
    public boolean tracksTimedEvent = true;
    public boolean tracksAddToCart = true;
    public boolean tracksInitiatedCheckout = true;
    public boolean tracksPurchase = true;
    public boolean tracksShare = true;
    public boolean tracksLike = true;
    public boolean tracksInvite = true;
    public boolean tracksSearch = true;
    public boolean tracksCampaign = true;
    public boolean tracksAddToWishlist = true;
    public boolean tracksAddedPaymentInfo = true;
    public boolean tracksCompletedRegistration = true;
    public boolean tracksLogin = true;
    public boolean tracksOpenedFromPushNotification = true;

    protected Tracker(String name, Boolean useNetPrices, Map<String, ?> configureEvents) {
        this.name = name;
        // Boolean.TRUE.equals makes a null useNetPrices count as false, so prices default to
        // gross.
        this.useNetPrices = Boolean.TRUE.equals(useNetPrices);
        // Runs after the field initializers have set every flag to true, so the page's
        // configuration overrides those defaults.
        configureEvents(configureEvents);
    }

    /**
     * Turns the events named in the page's configureEvents on or off; events it does not name keep
     * their setting.
     */
    public void configureEvents(Map<String, ?> events) {
        // A null map leaves every flag as it is, so a tracker built without a configuration tracks
        // every event.
        if (events == null) {
            return;
        }
        // Keys are the page's names, which differ from the flag names in places: pageView sets
        // tracksPageview and initiateCheckout sets tracksInitiatedCheckout.
        tracksPageview = flag(events, "pageView", tracksPageview);
        tracksCustomEvent = flag(events, "customEvent", tracksCustomEvent);
        tracksTimedEvent = flag(events, "timedEvent", tracksTimedEvent);
        tracksAddToCart = flag(events, "addToCart", tracksAddToCart);
        tracksInitiatedCheckout = flag(events, "initiateCheckout", tracksInitiatedCheckout);
        tracksPurchase = flag(events, "purchase", tracksPurchase);
        tracksShare = flag(events, "share", tracksShare);
        tracksLike = flag(events, "like", tracksLike);
        tracksInvite = flag(events, "invite", tracksInvite);
        tracksSearch = flag(events, "search", tracksSearch);
        tracksCampaign = flag(events, "campaign", tracksCampaign);
        tracksAddToWishlist = flag(events, "addToWishlist", tracksAddToWishlist);
        tracksAddedPaymentInfo = flag(events, "addedPaymentInfo", tracksAddedPaymentInfo);
        tracksCompletedRegistration = flag(events, "completedRegistration", tracksCompletedRegistration);
        tracksLogin = flag(events, "login", tracksLogin);
        tracksOpenedFromPushNotification = flag(events, "openedFromPushNotification", tracksOpenedFromPushNotification);
    }

    /**
     * Only a real Boolean changes a flag; a missing key, null or a value such as the string
     * "false" keeps the current setting. E.g. {"like": false, "share": "no"} turns likes off and
     * leaves shares on.
     */
    private static boolean flag(Map<String, ?> events, String key, boolean current) {
        Object value = events.get(key);
        return value instanceof Boolean ? (Boolean) value : current;
    }

    public void pageview(String type, String id, String name, Map<String, ?> customParams) {
        send("pageview", customParams, "type", type, "id", id, "name", name);
    }

    public void customEvent(String shortName, String category, String action, String name, Map<String, ?> customParams) {
        send("customEvent", customParams, "shortName", shortName, "category", category, "action", action, "name", name);
    }

    public void timedEvent(String category, String action, String name, long seconds, Map<String, ?> customParams) {
        send("timedEvent", customParams, "category", category, "action", action, "name", name, "time", seconds);
    }

    public void addToCart(List<ProductItem> items, Map<String, ?> customParams) {
        sendItems("addToCart", items, customParams);
    }

    public void addToWishlist(List<ProductItem> items, Map<String, ?> customParams) {
        sendItems("addToWishlist", items, customParams);
    }

    public void initiatedCheckout(Double valueNet, Double valueGross, String type, String id, Double numItems,
                                  Boolean paymentInfoAvailable, String currency, Map<String, ?> customParams) {
        // Only one of the two prices goes out, under "value"; with useNetPrices false and
        // valueGross null the key is dropped by send even if valueNet is set.
        send("initiatedCheckout", customParams, "value", useNetPrices ? valueNet : valueGross, "currency", currency,
                "type", type, "id", id, "numItems", numItems, "paymentInfoAvailable", paymentInfoAvailable);
    }

    public void purchase(String id, Double revenueGross, Double revenueNet, String currency, String type,
                         List<ProductItem> items, Map<String, ?> customParams) {
        // items must not be null here, since contentIds and numItems both loop over it; the
        // purchase id goes out under "orderId".
        send("purchase", customParams, "value", useNetPrices ? revenueNet : revenueGross, "currency", currency,
                "type", type, "orderId", id, "contentIds", contentIds(items), "numItems", numItems(items));
    }

    public void share(String type, String id, String name, String network, Map<String, ?> customParams) {
        send("share", customParams, "type", type, "id", id, "name", name, "network", network);
    }

    public void like(String type, String id, String name, String network, Map<String, ?> customParams) {
        send("like", customParams, "type", type, "id", id, "name", name, "network", network);
    }

    public void invite(String type, String id, String name, String network, Map<String, ?> customParams) {
        send("invite", customParams, "type", type, "id", id, "name", name, "network", network);
    }

    public void search(String query, Boolean success, String type, Map<String, ?> customParams) {
        send("search", customParams, "query", query, "success", success, "type", type);
    }

    public void setCampaignWithUrl(String url) {
        send("campaign", null, "url", url);
    }

    public void addedPaymentInfo(Boolean success, Map<String, ?> customParams) {
        send("addedPaymentInfo", customParams, "success", success);
    }

    public void completedRegistration(String registrationMethod, Map<String, ?> customParams) {
        send("completedRegistration", customParams, "registrationMethod", registrationMethod);
    }

    public void logLogin(String type, Map<String, ?> customParams) {
        send("login", customParams, "type", type);
    }

    public void logOpenedFromPushNotification(Map<String, ?> customParams) {
        send("openedFromPushNotification", customParams);
    }

    /**
     * Reports the items' total value (net or gross per item price, times its quantity), their
     * currency, count and ids.
     */
    private void sendItems(String event, List<ProductItem> items, Map<String, ?> customParams) {
        // Starting at zero means an empty list reports value 0.0, numItems 0 and a null currency,
        // which send then leaves out.
        double value = 0;
        String currency = null;
        for (ProductItem item : items) {
            Double price = useNetPrices ? item.priceNet : item.priceGross;
            // A missing price counts as 0 while its quantity still counts in numItems. E.g. gross
            // prices 2.5 with quantity 2 and null with quantity 1 give value 5.0 and numItems 3.
            value += (price != null ? price : 0) * item.quantity;
            // The first non-null currency wins; later items' currencies are not compared with it.
            currency = currency != null ? currency : item.currency;
        }
        send(event, customParams, "value", value, "currency", currency, "contentIds", contentIds(items), "numItems", numItems(items));
    }

    private static String contentIds(List<ProductItem> items) {
        // The ids go out as one JSON array string in list order, e.g. ["a1","b2"].
        JSONArray ids = new JSONArray();
        for (ProductItem item : items) {
            ids.put(item.id);
        }
        return ids.toString();
    }

    private static int numItems(List<ProductItem> items) {
        double count = 0;
        for (ProductItem item : items) {
            count += item.quantity;
        }
        // Quantities are summed as doubles and the total truncated toward zero: 1.5 + 1.5 gives 3,
        // while 0.5 + 0.4 gives 0.
        return (int) count;
    }

    /**
     * Collects the given key/value pairs that are set, then the page's custom parameters under
     * keys not taken, and hands them to {@link #track(String, Map)}.
     */
    protected void send(String event, Map<String, ?> customParams, Object... keysAndValues) {
        // A LinkedHashMap keeps the event pairs in argument order, followed by the custom
        // parameters in their map's own iteration order.
        Map<String, Object> values = new LinkedHashMap<>();
        // Arguments are read as a key at an even index and its value at the next; the i + 1 bound
        // ignores a trailing key with no value, and each key is cast to String.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            // Event values that are null are left out, so an unset field such as a missing
            // currency does not reach the tracker's service.
            if (keysAndValues[i + 1] != null) {
                values.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        }
        if (customParams != null) {
            for (Map.Entry<String, ?> entry : customParams.entrySet()) {
                // An event value wins over a custom parameter of the same key: a custom "type" is
                // ignored when the event gave a type, but sent when the event's type was null.
                if (!values.containsKey(entry.getKey())) {
                    values.put(entry.getKey(), entry.getValue());
                }
            }
        }
        track(event, values);
    }

    /**
     * Reports one event with its values to the tracker's service.
     */
    protected abstract void track(String event, Map<String, Object> values);
}
