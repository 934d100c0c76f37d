/*
 * Turns named commands from a web page into page navigation and analytics work. Each command is a
 * pair of methods: name_spec returns a map of parameter keys to expected classes or nested shapes,
 * and name reads those values from params and acts. The analytics commands share the one
 * AnalyticsManager held in AppRegistry.analyticsManager: its tracker collection, its
 * userTimingItems map and its buffering flag. Most log commands follow one order: build an event,
 * hand it to logEvent, narrow the trackers with the restrictions map, then call each tracker whose
 * matching tracks flag is set. Timing start and end commands must arrive in that order for the
 * same category, name and action.
 */
package com.telbero.android.lib.controller.cmdhandler;

import com.telbero.android.app.AppRegistry;
import com.telbero.android.lib.analytics.EventType;
import com.telbero.android.lib.controller.logging.ErrorLogger;
import com.telbero.android.lib.controller.logging.Logger;
import com.telbero.android.lib.controller.tracking.command.history.PageHistory;
import com.telbero.android.lib.controller.tracking.AnalyticsManager;
import com.telbero.android.lib.controller.tracking.EventHelper;
import com.telbero.android.lib.controller.tracking.event.AddToCartEvent;
import com.telbero.android.lib.controller.tracking.event.AddToWishlistEvent;
import com.telbero.android.lib.controller.tracking.event.AddedPaymentInfoEvent;
import com.telbero.android.lib.controller.tracking.event.CampaignEvent;
import com.telbero.android.lib.controller.tracking.event.CompletedRegistrationEvent;
import com.telbero.android.lib.controller.tracking.event.CustomEvent;
import com.telbero.android.lib.controller.tracking.event.InitiatedCheckoutEvent;
import com.telbero.android.lib.controller.tracking.event.InviteEvent;
import com.telbero.android.lib.controller.tracking.event.LikeEvent;
import com.telbero.android.lib.controller.tracking.event.PageviewEvent;
import com.telbero.android.lib.controller.tracking.event.ProductItem;
import com.telbero.android.lib.controller.tracking.event.PurchaseEvent;
import com.telbero.android.lib.controller.tracking.event.SearchEvent;
import com.telbero.android.lib.controller.tracking.event.SessionEndEvent;
import com.telbero.android.lib.controller.tracking.event.SessionStartEvent;
import com.telbero.android.lib.controller.tracking.event.ShareEvent;
import com.telbero.android.lib.controller.tracking.event.UserIdEvent;
import com.telbero.android.lib.controller.tracking.event.UserTimingItem;
import com.telbero.android.lib.controller.tracking.tracker.Tracker;
import com.telbero.android.lib.controller.tracking.tracker.custom.ResettableTracker;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Extends SGCommandHandler_4_0. It overrides replacePage and its spec, and adds the analytics
 * command pairs, all of which reach analytics state only through the static
 * AppRegistry.analyticsManager.
 */
public class SGCommandHandler_5_0 extends SGCommandHandler_4_0 {

    /**
     * The name is read from the runtime class, so a subclass logs under its own simple name, not
     * this one.
     */
    private String TAG = getClass().getSimpleName();

    /**
     * Parameter description for replacePage. Keys with a "+" prefix are read in the handler
     * without it, for example "+title" is read as "title".
     */
    @Override
    public Object replacePage_spec(String commandName) {
        // Double-brace initialisation makes an anonymous HashMap subclass filled in its instance
        // initializer. Each call returns a new map, so a caller that edits its copy does not
        // change the next one.
        return new HashMap<String, Object>() {{
            put("src", String.class);
            put("+title", String.class);
            put("+previewSrc", String.class);
            put("+previewParams", Map.class);
            put("+targetTab", String.class);
            put("+nonUserInteractionViewChange", Boolean.class);
        }};
    }

    /**
     * Records the page in PageHistory and then swaps the web view's content for src. A null
     * webView produces only an error log, and a null src produces only a debug log. Neither case
     * touches history or the view.
     */
    @Override
    public void replacePage(String commandName, final Map<String, Object> params, SGWebView webView) {
        // src is the only value that decides whether anything happens; title and previewSrc may be
        // null and are passed on as they are.
        String src = (String) params.get("src");
        params.get("targetTab");
        String title = (String) params.get("title");
        String previewSrc = (String) params.get("previewSrc");
        boolean nonUserInteractionViewChange;
        // The null test runs before the unboxing cast, so an absent key yields false instead of a
        // NullPointerException. A value that is not a Boolean still fails the cast with
        // ClassCastException.
        if ((params.get("nonUserInteractionViewChange") != null) && (boolean) params.get("nonUserInteractionViewChange")) {
            nonUserInteractionViewChange = true;
        } else {
            nonUserInteractionViewChange = false;
        }
        // When present, the value must be a Map, because it is cast to Map for the org.json
        // JSONObject(Map) constructor.
        Object previewParamsObj = params.get("previewParams");
        // previewParams is always a JSONObject, empty when the caller sends none, so
        // replacePage never receives null for it.
        JSONObject previewParams = previewParamsObj != null ? new JSONObject((Map) previewParamsObj) : new JSONObject();

        // The web view check comes first, so a missing view is reported as an error even when src
        // is also missing.
        if (webView != null) {
            if (src != null) {
                // History is written before the replacement, so webView.getSource() still returns
                // the page being left when it is passed as the last argument.
                PageHistory.trackPage(src, title, previewSrc, nonUserInteractionViewChange, webView != null ? webView.getSource() : null);
                AppRegistry.getCurrentActivity();
                // The static replacePage receives the new JSONObject for previewParams and null
                // for the argument before the flag.
                SGActivityAbstract.replacePage(webView, src, title, previewSrc, previewParams, null, nonUserInteractionViewChange);

            } else {
                // A missing src is logged at debug level only; the caller gets no result back.
                Logger.logDebug(TAG, "The command 'replacePage' is not valid.");
            }
        } else {
            // Reached when the command arrives without a web view, for example from a source that
            // has no SGWebView to pass.
            ErrorLogger.log(TAG, "The command 'replacePage' can only be called from a WebView.");
        }
    }

    /**
     * Parameters for analyticsAddFacebook. Only trackerName is unprefixed; useNetPrices and the
     * configureEvents map are prefixed with "+".
     */
    public Object analyticsAddFacebook_spec(String commandName) {
        return new HashMap<String, Object>() {{
            put("trackerName", String.class);
            put("+useNetPrices", Boolean.class);
            // The nested map lists one Boolean switch per event kind. Its keys match the ones in
            // the Google and configureTrackerEvents specs, so one configureEvents object fits all
            // three commands.
            put("+configureEvents", new HashMap<String, Object>() {{
                put("+pageView", Boolean.class);
                put("+customEvent", Boolean.class);
                put("+timedEvent", Boolean.class);
                put("+addToCart", Boolean.class);
                put("+initiateCheckout", Boolean.class);
                put("+purchase", Boolean.class);
                put("+share", Boolean.class);
                put("+like", Boolean.class);
                put("+invite", Boolean.class);
                put("+search", Boolean.class);
                put("+campaign", Boolean.class);
                put("+addToWishlist", Boolean.class);
                put("+addedPaymentInfo", Boolean.class);
                put("+completedRegistration", Boolean.class);
            }});
        }};
    }

    /**
     * Registers a tracker under trackerName through AnalyticsManager.addFacebookTracker. Nothing
     * is registered when the name is missing.
     */
    public void analyticsAddFacebook(String commandName, Map<String, Object> params, SGWebView webView) {
        String name = (String) params.get("trackerName");
        // Read as a nullable Boolean and passed on without a default, so addFacebookTracker
        // receives null when the key is absent.
        Boolean useNetPrices = (Boolean) params.get("useNetPrices");
        Map<String, Object> configureEvents = (Map<String, Object>) params.get("configureEvents");

        // check if name is valid
        if (name != null) {
            AnalyticsManager cc = AppRegistry.analyticsManager;
            // configureEvents is handed over as the raw map from params, or null when the key is
            // absent.
            cc.addFacebookTracker(name, useNetPrices, configureEvents);
        } else {
            Logger.logDebug(TAG, "The command 'analyticsAddFacebook' is not valid.", true);
        }
    }

    /**
     * Describes the propertyId, trackerName, sampling, IP and dry-run options and the same
     * configureEvents switches as the other tracker commands.
     */
    public Object analyticsAddGoogle_spec(String commandName) {
        return new HashMap<String, Object>() {{
            put("propertyId", String.class);
            put("trackerName", String.class);
            put("+useNetPrices", Boolean.class);
            put("+sampleRate", Double.class);
            put("+anonymizeIp", Boolean.class);
            put("+dryRun", Boolean.class);
            put("+allowIDFACollection", Boolean.class);
            put("+configureEvents", new HashMap<String, Object>() {{
                put("+pageView", Boolean.class);
                put("+customEvent", Boolean.class);
                put("+timedEvent", Boolean.class);
                put("+addToCart", Boolean.class);
                put("+initiateCheckout", Boolean.class);
                put("+purchase", Boolean.class);
                put("+share", Boolean.class);
                put("+like", Boolean.class);
                put("+invite", Boolean.class);
                put("+search", Boolean.class);
                put("+campaign", Boolean.class);
                put("+addToWishlist", Boolean.class);
                put("+addedPaymentInfo", Boolean.class);
                put("+completedRegistration", Boolean.class);
            }});
        }};
    }

    public void analyticsAddGoogle(String commandName, Map<String, Object> params, SGWebView webView) {
        // no tracker is added for this command
    }

    /**
     * Parameters for changing which events an existing tracker accepts. Only trackerName is
     * unprefixed.
     */
    public Object analyticsConfigureTrackerEvents_spec(String commandName) {
        return new HashMap<String, Object>() {{
            put("trackerName", String.class);
            put("+configureEvents", new HashMap<String, Object>() {{
                put("+pageView", Boolean.class);
                put("+customEvent", Boolean.class);
                put("+timedEvent", Boolean.class);
                put("+addToCart", Boolean.class);
                put("+initiateCheckout", Boolean.class);
                put("+purchase", Boolean.class);
                put("+share", Boolean.class);
                put("+like", Boolean.class);
                put("+invite", Boolean.class);
                put("+search", Boolean.class);
                put("+campaign", Boolean.class);
                put("+addToWishlist", Boolean.class);
                put("+addedPaymentInfo", Boolean.class);
                put("+completedRegistration", Boolean.class);
            }});
        }};
    }

    /**
     * Looks up nothing itself. It forwards the name and the switch map to
     * AnalyticsManager.configureTrackerEvents, which applies them to the tracker registered under
     * that name.
     */
    public void analyticsConfigureTrackerEvents(String commandName, Map<String, Object> params, SGWebView webView) {
        String name = (String) params.get("trackerName");
        Map<String, Object> configureEvents = (Map<String, Object>) params.get("configureEvents");

        // check if name is valid
        if (name != null) {
            AnalyticsManager cc = AppRegistry.analyticsManager;
            // configureEvents may be null here when the caller sends no map; it is passed through
            // unchanged.
            cc.configureTrackerEvents(name, configureEvents);
        } else {
            Logger.logDebug(TAG, "The command 'analyticsConfigureTracker' is not valid.", true);
        }
    }

    /**
     * An empty map: the command takes no parameters.
     */
    public Object analyticsEndBuffering_spec(String commandName) {
        return new HashMap<String, Object>() {{
        }};
    }

    /**
     * Writes the buffering field of the shared manager directly, with no check of its current
     * value. Repeat calls leave it false.
     */
    public void analyticsEndBuffering(String commandName, Map<String, Object> params, SGWebView webView) {
        AnalyticsManager cc = AppRegistry.analyticsManager;
        // No command in this class sets buffering back to true.
        cc.buffering = false;
    }

    /**
     * Parameters for a payment-info event. The optional restrictions map holds a blacklist flag
     * and a trackers list.
     */
    public Object analyticsLogAddedPaymentInfo_spec(String commandName) {
        return new HashMap<String, Object>() {{
            put("success", Boolean.class);
            put("+restrictions", new HashMap<String, Object>(){{
                put("blacklist", Boolean.class);
                put("trackers", List.class);
            }});
        }};
    }


    /**
     * Logs an ADDED_PAYMENT_INFO event, then forwards success and customParams to each tracker
     * that passes the restrictions and has tracksAddedPaymentInfo set.
     */
    public void analyticsLogAddedPaymentInfo(String commandName, Map<String, Object> params, SGWebView webView) {
        Boolean success = (Boolean) params.get("success");
        Map<String, Object> customParams = (Map<String, Object>) params.get("customParams");
        Map<String, Object> restrictions = (Map<String, Object>) params.get("restrictions");

        AnalyticsManager cc = AppRegistry.analyticsManager;
        // success stays a nullable Boolean, so null is stored in the event when the key is absent.
        AddedPaymentInfoEvent event = new AddedPaymentInfoEvent(EventType.ADDED_PAYMENT_INFO, success, customParams, restrictions);
        // logEvent receives the event before any tracker filtering, so it runs even when no
        // tracker passes the restrictions.
        cc.logEvent(event);
        // filterTrackers narrows cc.trackers using the restrictions map as received, which may be
        // null. Only the returned list is iterated.
        List<Tracker> trackers = EventHelper.filterTrackers(cc.trackers, restrictions);
        for (Tracker tracker : trackers) {
            // The per-tracker flag is checked after filtering, so a tracker must both pass the
            // restrictions and have the flag set to receive the call.
            if (tracker.tracksAddedPaymentInfo) {
                tracker.addedPaymentInfo(success, customParams);
            } else {
                // Skipped trackers are logged by name under the manager's log tag instead of this
                // handler's TAG.
                Logger.log(cc.logTag, "tracker: " + tracker.name + " does not track 'addedPaymentInfo' event.", true);
            }
        }
    }

    /**
     * items is a list whose single element is a template map describing the shape of every product
     * entry, not a list of one item.
     */
    public Object analyticsLogAddToCart_spec(String commandName) {
        return new HashMap<String, Object>() {{
            put("items", new ArrayList<Object>() {{
                add(new HashMap<String, Object>() {{
                    put("type", String.class);
                    put("name", String.class);
                    put("id", String.class);
                    put("priceNet", Double.class);
                    put("priceGross", Double.class);
                    put("+quantity", Double.class);
                    put("+categoryId", String.class);
                    put("+categoryName", String.class);
                    put("currency", String.class);
                    put("+brand", String.class);
                    put("+couponCode", String.class);
                }});
            }});
            put("+position", String.class);
            put("+restrictions", new HashMap<String, Object>(){{
                put("blacklist", Boolean.class);
                put("trackers", List.class);
            }});
        }};
    }

    /**
     * Converts the raw item maps to ProductItem objects once and passes the same list to the event
     * and to every tracker. The event also receives position, customDimensions, customMetrics and
     * restrictions; trackers receive only the products and customParams.
     */
    public void analyticsLogAddToCart(String commandName, Map<String, Object> params, SGWebView webView) {
        List<Map<String, Object>> items = (List<Map<String, Object>>) params.get("items");
        String position = (String) params.get("position");
        // The casts are unchecked, so a wrong element type surfaces later, where the list is read,
        // not here.
        List<String> customDimensions = (List<String>) params.get("customDimensions");
        List<String> customMetrics = (List<String>) params.get("customMetrics");
        Map<String, Object> customParams = (Map<String, Object>) params.get("customParams");
        Map<String, Object> restrictions = (Map<String, Object>) params.get("restrictions");

        AnalyticsManager cc = AppRegistry.analyticsManager;
        // EventHelper.toProductItems builds the ProductItem list that both the event and the
        // trackers receive.
        List<ProductItem> productItems = EventHelper.toProductItems(items);
        AddToCartEvent event = new AddToCartEvent(EventType.ADD_TO_CART, productItems, position, customDimensions, customMetrics, customParams, restrictions);
        cc.logEvent(event);
        List<Tracker> trackers = EventHelper.filterTrackers(cc.trackers, restrictions);
        for (Tracker tracker : trackers) {
            if (tracker.tracksAddToCart) {
                // Each tracker gets the same productItems list instance, so any change a tracker
                // makes to it is visible to the trackers after it.
                tracker.addToCart(productItems, customParams);
            } else {
                Logger.log(cc.logTag, "tracker: " + tracker.name + " does not track 'addToCart' event.", true);
            }
        }
    }

    /**
     * Product template for wishlist items; unlike add-to-cart it has no quantity or coupon fields.
     */
    public Object analyticsLogAddToWishlist_spec(String commandName) {
        return new HashMap<String, Object>() {{
            put("items", new ArrayList<Object>(){{
                add(new HashMap<String, Object>(){{
                    put("priceNet", Double.class);
                    put("priceGross", Double.class);
                    put("currency", String.class);
                    put("+categoryId", String.class);
                    put("+categoryName", String.class);
                    put("id", String.class);
                    put("type", String.class);
                    put("name", String.class);
                    put("+brand", String.class);
                }});
            }});
            put("+restrictions", new HashMap<String, Object>(){{
                put("blacklist", Boolean.class);
                put("trackers", List.class);
            }});
        }};
    }

    /**
     * Same flow as add-to-cart: items become ProductItem objects, an ADD_TO_WISHLIST event is
     * logged, then trackers with tracksAddToWishlist receive the products and customParams.
     */
    public void analyticsLogAddToWishlist(String commandName, Map<String, Object> params, SGWebView webView) {
        List<Map<String, Object>> items = (List<Map<String, Object>>) params.get("items");
        Map<String, Object> customParams = (Map<String, Object>) params.get("customParams");
        Map<String, Object> restrictions = (Map<String, Object>) params.get("restrictions");

        AnalyticsManager cc = AppRegistry.analyticsManager;
        List<ProductItem> productItems = EventHelper.toProductItems(items);
        AddToWishlistEvent event = new AddToWishlistEvent(EventType.ADD_TO_WISHLIST, productItems, customParams, restrictions);
        cc.logEvent(event);
        List<Tracker> trackers = EventHelper.filterTrackers(cc.trackers, restrictions);
        for (Tracker tracker : trackers) {
            if (tracker.tracksAddToWishlist) {
                // Called only for trackers returned by filterTrackers whose tracksAddToWishlist
                // flag is true.
                tracker.addToWishlist(productItems, customParams);
            } else {
                Logger.log(cc.logTag, "tracker: " + tracker.name + " does not track 'addToWishList' event.", true);
            }
        }
    }

    /**
     * registrationMethod is the only unprefixed key.
     */
    public Object analyticsLogCompletedRegistration_spec(String commandName) {
        return new HashMap<String, Object>() {{
            put("registrationMethod", String.class);
            put("+customParams", Map.class);
            put("+restrictions", new HashMap<String, Object>(){{
                put("blacklist", Boolean.class);
                put("trackers", List.class);
            }});
        }};
    }

    /**
     * Logs a COMPLETED_REGISTRATION event and passes registrationMethod and customParams to each
     * tracker that passes the restrictions and has tracksCompletedRegistration set.
     */
    public void analyticsLogCompletedRegistration(String commandName, Map<String, Object> params, SGWebView webView) {
        String registrationMethod = (String) params.get("registrationMethod");
        Map<String, Object> customParams = (Map<String, Object>) params.get("customParams");
        Map<String, Object> restrictions = (Map<String, Object>) params.get("restrictions");

        AnalyticsManager cc = AppRegistry.analyticsManager;
        CompletedRegistrationEvent event = new CompletedRegistrationEvent(EventType.COMPLETED_REGISTRATION, registrationMethod, customParams, restrictions);
        cc.logEvent(event);
        List<Tracker> trackers = EventHelper.filterTrackers(cc.trackers, restrictions);
        for (Tracker tracker : trackers) {
            if (tracker.tracksCompletedRegistration) {
                // registrationMethod may be null if the caller omitted it; it is forwarded without
                // a check.
                tracker.completedRegistration(registrationMethod, customParams);
            } else {
                Logger.log(cc.logTag, "tracker: " + tracker.name + " does not track 'completedRegistration' event.", true);
            }
        }
    }

    /**
     * A custom event is identified by shortName, category, action and name; all four are
     * unprefixed.
     */
    public Object analyticsLogEvent_spec(String commandName) {
        return new HashMap<String, Object>() {{
            put("shortName", String.class);
            put("category", String.class);
            put("action", String.class);
            put("name", String.class);
            put("+customParams", Map.class);
            put("+restrictions", new HashMap<String, Object>(){{
                put("blacklist", Boolean.class);
                put("trackers", List.class);
            }});
        }};
    }

    /**
     * Builds a CUSTOM_EVENT from the four identifying strings and forwards the same four, with
     * customParams, to trackers whose tracksCustomEvent flag is set.
     */
    public void analyticsLogEvent(String commandName, Map<String, Object> params, SGWebView webView) {
        String shortName = (String) params.get("shortName");
        String category = (String) params.get("category");
        String action = (String) params.get("action");
        String name = (String) params.get("name");
        Map<String, Object> customParams = (Map<String, Object>) params.get("customParams");
        Map<String, Object> restrictions = (Map<String, Object>) params.get("restrictions");

        AnalyticsManager cc = AppRegistry.analyticsManager;
        CustomEvent event = new CustomEvent(EventType.CUSTOM_EVENT, shortName, category, action, name, customParams, restrictions);
        cc.logEvent(event);
        List<Tracker> trackers = EventHelper.filterTrackers(cc.trackers, restrictions);
        for (Tracker tracker : trackers) {
            if (tracker.tracksCustomEvent) {
                // Argument order is shortName, category, action, name, the same order as the
                // CustomEvent constructor.
                tracker.customEvent(shortName, category, action, name, customParams);
            } else {
                Logger.log(cc.logTag, "tracker: " + tracker.name + " does not track 'customEvent' event.", true);
            }
        }
    }

    /**
     * Checkout totals come as separate net and gross Doubles; numItems is a Double as well, not an
     * integer.
     */
    public Object analyticsLogInitiatedCheckout_spec(String commandName) {
        return new HashMap<String, Object>() {{
            put("valueNet", Double.class);
            put("valueGross", Double.class);
            put("+type", String.class);
            put("+id", String.class);
            put("+numItems", Double.class);
            put("+paymentInfoAvailable", Boolean.class);
            put("+currency", String.class);
            put("+customParams", Map.class);
            put("+restrictions", new HashMap<String, Object>(){{
                put("blacklist", Boolean.class);
                put("trackers", List.class);
            }});
        }};
    }

    /**
     * Every value read here reaches both the INITIATED_CHECKOUT event and each accepting tracker,
     * in the same order.
     */
    public void analyticsLogInitiatedCheckout(String commandName, Map<String, Object> params, SGWebView webView) {
        Double valueNet = (Double) params.get("valueNet");
        Double valueGross = (Double) params.get("valueGross");
        String type = (String) params.get("type");
        String id = (String) params.get("id");
        // numItems stays a Double, for example 3.0 for three items, and is never converted to an
        // integer here.
        Double numItems = (Double) params.get("numItems");
        Boolean paymentInfoAvailable = (Boolean) params.get("paymentInfoAvailable");
        String currency = (String) params.get("currency");
        Map<String, Object> customParams = (Map<String, Object>) params.get("customParams");
        Map<String, Object> restrictions = (Map<String, Object>) params.get("restrictions");

        AnalyticsManager cc = AppRegistry.analyticsManager;
        InitiatedCheckoutEvent event = new InitiatedCheckoutEvent(EventType.INITIATED_CHECKOUT, valueNet, valueGross, type, id, numItems, paymentInfoAvailable, currency, customParams, restrictions);
        cc.logEvent(event);
        List<Tracker> trackers = EventHelper.filterTrackers(cc.trackers, restrictions);
        for (Tracker tracker : trackers) {
            if (tracker.tracksInitiatedCheckout) {
                // Trackers are called only when tracksInitiatedCheckout is set; restrictions go
                // only to the event and to filterTrackers.
                tracker.initiatedCheckout(valueNet, valueGross, type, id, numItems, paymentInfoAvailable, currency, customParams);
            } else {
                Logger.log(cc.logTag, "tracker: " + tracker.name + " does not track 'initiatedCheckout' event.", true);
            }
        }
    }

    /**
     * Invite parameters: type, id and network are unprefixed; name is prefixed with "+".
     */
    public Object analyticsLogInvite_spec(String commandName) {
        return new HashMap<String, Object>() {{
            put("type", String.class);
            put("id", String.class);
            put("+name", String.class);
            put("network", String.class);
            put("+restrictions", new HashMap<String, Object>(){{
                put("blacklist", Boolean.class);
                put("trackers", List.class);
            }});
        }};
    }

    /**
     * Logs an INVITE event and forwards type, id, name, network and customParams to trackers with
     * tracksInvite.
     */
    public void analyticsLogInvite(String commandName, Map<String, Object> params, SGWebView webView) {
        String type = (String) params.get("type");
        String id = (String) params.get("id");
        String name = (String) params.get("name");
        String network = (String) params.get("network");
        Map<String, Object> customParams = (Map<String, Object>) params.get("customParams");
        Map<String, Object> restrictions = (Map<String, Object>) params.get("restrictions");

        AnalyticsManager cc = AppRegistry.analyticsManager;
        InviteEvent event = new InviteEvent(EventType.INVITE, type, id, name, network, customParams, restrictions);
        cc.logEvent(event);
        List<Tracker> trackers = EventHelper.filterTrackers(cc.trackers, restrictions);
        for (Tracker tracker : trackers) {
            if (tracker.tracksInvite) {
                // name may be null when omitted; it is forwarded unchanged.
                tracker.invite(type, id, name, network, customParams);
            } else {
                Logger.log(cc.logTag, "tracker: " + tracker.name + " does not track 'invite' event.", true);
            }
        }
    }

    /**
     * Same shape as the invite and share specs, plus an optional customParams map.
     */
    public Object analyticsLogLike_spec(String commandName) {
        return new HashMap<String, Object>() {{
            put("type", String.class);
            put("id", String.class);
            put("+name", String.class);
            put("network", String.class);
            put("+customParams", Map.class);
            put("+restrictions", new HashMap<String, Object>(){{
                put("blacklist", Boolean.class);
                put("trackers", List.class);
            }});
        }};
    }

    /**
     * Logs a LIKE event, then calls like on each filtered tracker whose tracksLike flag is set.
     */
    public void analyticsLogLike(String commandName, Map<String, Object> params, SGWebView webView) {
        String type = (String) params.get("type");
        String id = (String) params.get("id");
        String name = (String) params.get("name");
        String network = (String) params.get("network");
        Map<String, Object> customParams = (Map<String, Object>) params.get("customParams");
        Map<String, Object> restrictions = (Map<String, Object>) params.get("restrictions");

        AnalyticsManager cc = AppRegistry.analyticsManager;
        LikeEvent event = new LikeEvent(EventType.LIKE, type, id, name, network, customParams, restrictions);
        cc.logEvent(event);
        List<Tracker> trackers = EventHelper.filterTrackers(cc.trackers, restrictions);
        for (Tracker tracker : trackers) {
            if (tracker.tracksLike) {
                tracker.like(type, id, name, network, customParams);
            } else {
                Logger.log(cc.logTag, "tracker: " + tracker.name + " does not track 'like' event.", true);
            }
        }
    }

    /**
     * A page view is described by type, id and name, with optional customParams and restrictions.
     */
    public Object analyticsLogPageview_spec(String commandName) {
        return new HashMap<String, Object>() {{
            put("type", String.class);
            put("id", String.class);
            put("name", String.class);
            put("+customParams", Map.class);
            put("+restrictions", new HashMap<String, Object>(){{
                put("blacklist", Boolean.class);
                put("trackers", List.class);
            }});
        }};
    }

    /**
     * Builds a PAGEVIEW event and forwards type, id, name and customParams to trackers with
     * tracksPageview. The outer parentheses on each cast do not change the result.
     */
    public void analyticsLogPageview(String commandName, Map<String, Object> params, SGWebView webView) {
        String type = ((String) params.get("type"));
        String id = ((String) params.get("id"));
        String name = ((String) params.get("name"));
        Map<String, Object> customParams = ((Map<String, Object>) params.get("customParams"));
        Map<String, Object> restrictions = ((Map<String, Object>) params.get("restrictions"));

        AnalyticsManager cc = AppRegistry.analyticsManager;
        PageviewEvent event = new PageviewEvent(EventType.PAGEVIEW, type, id, name, customParams, restrictions);
        cc.logEvent(event);
        List<Tracker> trackers = EventHelper.filterTrackers(cc.trackers, restrictions);
        for (Tracker tracker : trackers) {
            if (tracker.tracksPageview) {
                tracker.pageview(type, id, name, customParams);
            } else {
                Logger.log(cc.logTag, "tracker: " + tracker.name + " does not track 'pageview' event.", true);
            }
        }
    }

    /**
     * The purchase spec nests a product template like add-to-cart, but here currency in each item
     * is prefixed with "+", while the purchase-level currency is not.
     */
    public Object analyticsLogPurchase_spec(String commandName) {
        return new HashMap<String, Object>() {{
            put("id", String.class);
            put("affiliation", String.class);
            put("revenueGross", Double.class);
            put("revenueNet", Double.class);
            put("tax", Double.class);
            put("shippingGross", Double.class);
            put("shippingNet", Double.class);
            put("currency", String.class);
            put("+type", String.class);
            put("+success", Boolean.class);
            put("items", new ArrayList<Object>() {{
                add(new HashMap<String, Object>() {{
                    put("type", String.class);
                    put("name", String.class);
                    put("id", String.class);
                    put("priceNet", Double.class);
                    put("priceGross", Double.class);
                    put("+quantity", Double.class);
                    put("+categoryId", String.class);
                    put("+categoryName", String.class);
                    put("+currency", String.class);
                }});
            }});
            put("+customParams", Map.class);
            put("+restrictions", new HashMap<String, Object>(){{
                put("blacklist", Boolean.class);
                put("trackers", List.class);
            }});
        }};
    }

    /**
     * The PURCHASE event receives every value read here, but trackers receive a subset, so data
     * kept only in the event never reaches a tracker directly.
     */
    public void analyticsLogPurchase(String commandName, Map<String, Object> params, SGWebView webView) {
        String id = ((String) params.get("id"));
        String affiliation = ((String) params.get("affiliation"));
        Double revenueGross = ((Double) params.get("revenueGross"));
        Double revenueNet = ((Double) params.get("revenueNet"));
        Double tax = ((Double) params.get("tax"));
        Double shippingGross = ((Double) params.get("shippingGross"));
        Double shippingNet = ((Double) params.get("shippingNet"));
        String currency = ((String) params.get("currency"));
        String type = ((String) params.get("type"));
        Boolean success = ((Boolean) params.get("success"));
        List<Map<String, Object>> items = ((List<Map<String, Object>>) params.get("items"));
        Map<String, Object> customParams = ((Map<String, Object>) params.get("customParams"));
        Map<String, Object> restrictions = ((Map<String, Object>) params.get("restrictions"));

        AnalyticsManager cc = AppRegistry.analyticsManager;
        List<ProductItem> productItems = EventHelper.toProductItems(items);
        // The event keeps affiliation, tax, both shipping amounts and success alongside the
        // revenue figures and products.
        PurchaseEvent event = new PurchaseEvent(EventType.PURCHASE, id, affiliation, revenueGross, revenueNet, tax, shippingGross, shippingNet, currency, type, success, productItems, customParams, restrictions);
        cc.logEvent(event);
        List<Tracker> trackers = EventHelper.filterTrackers(cc.trackers, restrictions);
        for (Tracker tracker : trackers) {
            if (tracker.tracksPurchase) {
                // Trackers get id, both revenues, currency, type, products and customParams only;
                // affiliation, tax, shippingGross, shippingNet and success are not passed.
                tracker.purchase(id, revenueGross, revenueNet, currency, type, productItems, customParams);
            } else {
                Logger.log(cc.logTag, "tracker: " + tracker.name + " does not track 'purchase' event.", true);
            }
        }
    }

    /**
     * All search parameters carry the "+" prefix, so a search with no fields at all matches the
     * spec.
     */
    public Object analyticsLogSearch_spec(String commandName) {
        return new HashMap<String, Object>() {{
            put("+query", String.class);
            put("+success", Boolean.class);
            put("+type", String.class);
            put("+hits", Double.class);
            put("+customParams", Map.class);
            put("+restrictions", new HashMap<String, Object>() {{
                put("blacklist", Boolean.class);
                put("trackers", List.class);
            }});
        }};
    }

    /**
     * Logs a SEARCH event with the hit count and forwards the search to trackers with
     * tracksSearch.
     */
    public void analyticsLogSearch(String commandName, Map<String, Object> params, SGWebView webView) {
        String query = ((String) params.get("query"));
        Boolean success = ((Boolean) params.get("success"));
        String type = ((String) params.get("type"));
        // hits is kept only in the SearchEvent; the tracker call below does not take it.
        Double hits = ((Double) params.get("hits"));
        Map<String, Object> customParams = ((Map<String, Object>) params.get("customParams"));
        Map<String, Object> restrictions = ((Map<String, Object>) params.get("restrictions"));

        AnalyticsManager cc = AppRegistry.analyticsManager;
        SearchEvent event = new SearchEvent(EventType.SEARCH, query, success, type, hits, customParams, restrictions);
        cc.logEvent(event);
        List<Tracker> trackers = EventHelper.filterTrackers(cc.trackers, restrictions);
        for (Tracker tracker : trackers) {
            if (tracker.tracksSearch) {
                // Receives query, success, type and customParams, any of which may be null.
                tracker.search(query, success, type, customParams);
            } else {
                Logger.log(cc.logTag, "tracker: " + tracker.name + " does not track 'search' event.", true);
            }
        }
    }

    /**
     * Share parameters mirror the invite spec: type, id and network unprefixed, name prefixed with
     * "+".
     */
    public Object analyticsLogShare_spec(String commandName) {
        return new HashMap<String, Object>() {{
            put("type", String.class);
            put("id", String.class);
            put("+name", String.class);
            put("network", String.class);
            put("+restrictions", new HashMap<String, Object>(){{
                put("blacklist", Boolean.class);
                put("trackers", List.class);
            }});
        }};
    }

    /**
     * Logs a SHARE event and forwards type, id, name, network and customParams to trackers with
     * tracksShare.
     */
    public void analyticsLogShare(String commandName, Map<String, Object> params, SGWebView webView) {
        String type = (String) params.get("type");
        String id = (String) params.get("id");
        String name = (String) params.get("name");
        String network = (String) params.get("network");
        Map<String, Object> customParams = (Map<String, Object>) params.get("customParams");
        Map<String, Object> restrictions = (Map<String, Object>) params.get("restrictions");

        AnalyticsManager cc = AppRegistry.analyticsManager;
        ShareEvent event = new ShareEvent(EventType.SHARE, type, id, name, network, customParams, restrictions);
        cc.logEvent(event);
        List<Tracker> trackers = EventHelper.filterTrackers(cc.trackers, restrictions);
        for (Tracker tracker : trackers) {
            if (tracker.tracksShare) {
                tracker.share(type, id, name, network, customParams);
            } else {
                Logger.log(cc.logTag, "tracker: " + tracker.name + " does not track 'share' event.", true);
            }
        }
    }

    /**
     * A single timing with its value given up front, unlike the start and end pair that measures
     * the time itself.
     */
    public Object analyticsLogUserTiming_spec(String commandName) {
        return new HashMap<String, Object>() {{
            put("category", String.class);
            put("action", String.class);
            put("name", String.class);
            put("value", Double.class);
            put("+customParams", Map.class);
            put("+restrictions", new HashMap<String, Object>(){{
                put("blacklist", Boolean.class);
                put("trackers", List.class);
            }});
        }};
    }

    /**
     * Hands the timing straight to AnalyticsManager.logUserTiming, which also receives
     * restrictions; no event or tracker loop is built here.
     */
    public void analyticsLogUserTiming(String commandName, Map<String, Object> params, SGWebView webView) {
        String category = (String) params.get("category");
        String action = (String) params.get("action");
        String name = (String) params.get("name");
        Double value = (Double) params.get("value");
        Map<String, Object> customParams = (Map<String, Object>) params.get("customParams");
        Map<String, Object> restrictions = (Map<String, Object>) params.get("restrictions");

        AnalyticsManager cc = AppRegistry.analyticsManager;
        // value must be present: a null value throws NullPointerException at longValue().
        // longValue() drops the fraction toward zero, so 2.9 becomes 2 and -1.5 becomes -1.
        cc.logUserTiming(category, action, name, value.longValue(), customParams, restrictions);
    }

    /**
     * The end spec names the same three keys as the start spec; they must match the start call
     * exactly to find the stored item.
     */
    public Object analyticsLogUserTimingEnd_spec(String commandName) {
        return new HashMap<String, Object>() {{
            put("category", String.class);
            put("action", String.class);
            put("name", String.class);
            put("+customParams", Map.class);
            put("+restrictions", new HashMap<String, Object>(){{
                put("blacklist", Boolean.class);
                put("trackers", List.class);
            }});
        }};
    }

    /**
     * Completes a timing begun by analyticsLogUserTimingStart: it removes the stored item, merges
     * the new customParams into it, and logs the elapsed time. Restrictions are applied only here,
     * since the start command takes none.
     */
    public void analyticsLogUserTimingEnd(String commandName, Map<String, Object> params, SGWebView webView) {
        String category = (String) params.get("category");
        String name = (String) params.get("name");
        String action = (String) params.get("action");
        Map<String, Object> customParams = (Map<String, Object>) params.get("customParams");
        Map<String, Object> restrictions = (Map<String, Object>) params.get("restrictions");

        // check if name is valid
        if (category != null && name != null && action != null) {
            AnalyticsManager cc = AppRegistry.analyticsManager;
            // The key is category/name/action in that order, for example "load", "home", "render"
            // gives "load/home/render". Parts that themselves contain "/" can produce the same key
            // from different triples, such as "a/b", "c", "d" and "a", "b/c", "d".
            String identifier = category + "/" + name + "/" + action;
            // remove both fetches and deletes the item, so a second end call for the same key
            // finds nothing and takes the warning branch.
            UserTimingItem item = cc.userTimingItems.remove(identifier);
            if (item != null) {
                // The end call's customParams are added to those stored at start, and the item's
                // combined params are what gets logged.
                item.addCustomParams(customParams);
                // The elapsed time is (now - startTime) / 1000 with integer division, so it is
                // whole seconds rounded down; for example a 2999 ms gap reports 2 and anything
                // under 1000 ms reports 0.
                cc.logUserTiming(item.category, item.action, item.name, (System.currentTimeMillis() - item.startTime) /1000, item.customParams, restrictions);
            } else {
                // Reached when no start was recorded for the key, or when an end for it has
                // already been handled.
                Logger.log(cc.logTag, "logUserTimingStart for '" + name + "' should be sent first.", true);
            }
        } else {
            Logger.logDebug(TAG, "The command 'analyticsLogUserTimingEnd' is not valid.", true);
        }
    }

    /**
     * Parameters for starting a timing: category, action and name, plus optional customParams.
     * Restrictions are taken at end, not here.
     */
    public Object analyticsLogUserTimingStart_spec(String commandName) {
        return new HashMap<String, Object>() {{
            put("category", String.class);
            put("action", String.class);
            put("name", String.class);
            put("+customParams", Map.class);
        }};
    }

    /**
     * Stores a UserTimingItem under category/name/action in the manager's userTimingItems map;
     * nothing is logged until the matching end command arrives.
     */
    public void analyticsLogUserTimingStart(String commandName, Map<String, Object> params, SGWebView webView) {
        String category = (String) params.get("category");
        String name = (String) params.get("name");
        String action = (String) params.get("action");
        Map<String, Object> customParams = (Map<String, Object>) params.get("customParams");

        // check if name is valid
        if (category != null && name != null && action != null) {
            AnalyticsManager cc = AppRegistry.analyticsManager;
            // Built the same way as in analyticsLogUserTimingEnd, so both commands address the
            // same entry.
            String identifier = category + "/" + name + "/" + action;
            // A repeat start for a key already waiting is ignored, which keeps the first item and
            // its start time.
            if (!cc.userTimingItems.containsKey(identifier)) {
                cc.userTimingItems.put(identifier, new UserTimingItem(category, name, action, customParams));
            } else {
                // The message names only name, though the key also depends on category and action.
                Logger.log(cc.logTag, "TimingItem " + name + " already exists.", true);
            }
        } else {
            Logger.logDebug(TAG, "The command 'analyticsLogUserTimingStart' is not valid.", true);
        }
    }

    /**
     * The only parameter is the name the tracker was registered under.
     */
    public Object analyticsRemoveTracker_spec(String commandName) {
        return new HashMap<String, Object>() {{
            put("trackerName", String.class);
        }};
    }

    /**
     * Removes the tracker stored under trackerName from cc.trackers. When it is a
     * ResettableTracker, the class-level reset runs as well.
     */
    public void analyticsRemoveTracker(String commandName, Map<String, Object> params, SGWebView webView) {
        AnalyticsManager cc = AppRegistry.analyticsManager;

        String name = (String) params.get("trackerName");
        // remove returns the stored tracker or null, so an unknown name ends the command without
        // any log line.
        Tracker tracker = cc.trackers.remove(name);

        // only log when there was a tracker
        if (tracker != null) {
            Logger.log(cc.logTag, "Removed tracker: " + tracker.name, true);
            // reset is a static call on ResettableTracker, not a call on the removed instance.
            if (tracker instanceof ResettableTracker) {
                ResettableTracker.reset();
            }
        }
    }

    /**
     * Takes a single campaign URL plus the usual optional restrictions.
     */
    public Object analyticsSetCampaignWithUrl_spec(String commandName) {
        return new HashMap<String, Object>() {{
            put("url", String.class);
            put("+restrictions", new HashMap<String, Object>(){{
                put("blacklist", Boolean.class);
                put("trackers", List.class);
            }});
        }};
    }

    /**
     * Logs a CAMPAIGN event for url, then passes the url to each filtered tracker whose
     * tracksCampaign flag is set.
     */
    public void analyticsSetCampaignWithUrl(String commandName, Map<String, Object> params, SGWebView webView) {
        String url = ((String) params.get("url"));
        Map<String, Object> restrictions = ((Map<String, Object>) params.get("restrictions"));

        AnalyticsManager cc = AppRegistry.analyticsManager;
        // null fills the slot that the other event constructors use for customParams, since this
        // command reads no customParams.
        CampaignEvent event = new CampaignEvent(EventType.CAMPAIGN, url, null, restrictions);
        cc.logEvent(event);
        List<Tracker> trackers = EventHelper.filterTrackers(cc.trackers, restrictions);
        for (Tracker tracker : trackers) {
            if (tracker.tracksCampaign) {
                // Trackers receive only the url; restrictions are used only for the event and for
                // filtering.
                tracker.setCampaignWithUrl(url);
            } else {
                Logger.log(cc.logTag, "tracker: " + tracker.name + " does not track 'setCampaignWithUrl' event.", true);
            }
        }
    }

    /**
     * Session end takes nothing but optional restrictions.
     */
    public Object analyticsSetSessionEnd_spec(String commandName) {
        return new HashMap<String, Object>() {{
            put("+restrictions", new HashMap<String, Object>(){{
                put("blacklist", Boolean.class);
                put("trackers", List.class);
            }});
        }};
    }

    /**
     * Logs a SESSION_END event through the manager. No tracker method is called from this handler.
     */
    public void analyticsSetSessionEnd(String commandName, Map<String, Object> params, SGWebView webView) {
        AnalyticsManager cc = AppRegistry.analyticsManager;
        Map<String, Object> restrictions = ((Map<String, Object>) params.get("restrictions"));

        // The event carries null and the restrictions map and nothing else.
        SessionEndEvent event = new SessionEndEvent(EventType.SESSION_END, null, restrictions);
        cc.logEvent(event);
        List<Tracker> trackers = EventHelper.filterTrackers(cc.trackers, restrictions);
        for (Tracker tracker : trackers) {
            // the trackers themselves take no action here
        }
    }

    /**
     * Session start takes a name and optional restrictions.
     */
    public Object analyticsSetSessionStart_spec(String commandName) {
        return new HashMap<String, Object>() {{
            put("name", String.class);
            put("+restrictions", new HashMap<String, Object>(){{
                put("blacklist", Boolean.class);
                put("trackers", List.class);
            }});
        }};
    }

    /**
     * Logs a SESSION_START event carrying name and restrictions; trackers are not called from
     * here.
     */
    public void analyticsSetSessionStart(String commandName, Map<String, Object> params, SGWebView webView) {
        String name = ((String) params.get("name"));
        Map<String, Object> restrictions = ((Map<String, Object>) params.get("restrictions"));

        AnalyticsManager cc = AppRegistry.analyticsManager;
        // null again fills the customParams slot of the event constructor.
        SessionStartEvent event = new SessionStartEvent(EventType.SESSION_START, name, null, restrictions);
        cc.logEvent(event);
        List<Tracker> trackers = EventHelper.filterTrackers(cc.trackers, restrictions);
        for (Tracker tracker : trackers) {
            // the trackers themselves take no action here
        }
    }

    /**
     * userId is the only unprefixed key; age is a Double and gender a String.
     */
    public Object analyticsSetUserId_spec(String commandName) {
        return new HashMap<String, Object>() {{
            put("userId", String.class);
            put("+age", Double.class);
            put("+gender", String.class);
            put("+restrictions", new HashMap<String, Object>(){{
                put("blacklist", Boolean.class);
                put("trackers", List.class);
            }});
        }};
    }

    /**
     * Records the user through a USER_ID event on the manager. No tracker method is called from
     * this handler.
     */
    public void analyticsSetUserId(String commandName, Map<String, Object> params, SGWebView webView) {
        String userId = ((String) params.get("userId"));
        // age stays a nullable Double, so an omitted age reaches the event as null, not 0.
        Double age = ((Double) params.get("age"));
        String gender = ((String) params.get("gender"));
        Map<String, Object> restrictions = ((Map<String, Object>) params.get("restrictions"));

        AnalyticsManager cc = AppRegistry.analyticsManager;
        // The null before restrictions is the customParams slot, which this command does not read.
        UserIdEvent event = new UserIdEvent(EventType.USER_ID, userId, age, gender, null, restrictions);
        cc.logEvent(event);
        List<Tracker> trackers = EventHelper.filterTrackers(cc.trackers, restrictions);
        for (Tracker tracker : trackers) {
            // the trackers themselves take no action here
        }
    }



}
