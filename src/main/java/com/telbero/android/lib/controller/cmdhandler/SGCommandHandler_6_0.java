/*
 * Handles analytics commands that arrive with a parameter map and a web view. Each command has a
 * `_spec` method that returns a map of expected keys and their types, where a "+" prefix marks a
 * key as optional and nested maps describe sub-objects. Its handler reads the parameters and, if a
 * required value is missing, logs a warning and returns. Otherwise it passes the work to the
 * shared AppRegistry.analyticsManager, which adds a tracker, configures a tracker's events or logs
 * an event. The Facebook, Google and configure-events commands of SGCommandHandler_5_0 are
 * overridden, and AppsFlyer, login and push-notification commands are added.
 */
package com.telbero.android.lib.controller.cmdhandler;

import com.telbero.android.app.AppRegistry;
import com.telbero.android.lib.analytics.EventType;
import com.telbero.android.lib.controller.analytics.trackers.appsflyer.AppsFlyerTracker;
import com.telbero.android.lib.controller.logging.Logger;
import com.telbero.android.lib.controller.tracking.AnalyticsManager;
import com.telbero.android.lib.controller.tracking.EventHelper;
import com.telbero.android.lib.controller.tracking.event.LoginEvent;
import com.telbero.android.lib.controller.tracking.event.OpenedFromPushNotificationEvent;
import com.telbero.android.lib.controller.tracking.tracker.Tracker;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@SuppressWarnings("unused")
public class SGCommandHandler_6_0 extends SGCommandHandler_5_0 {

	/**
	 * getClass() is resolved at runtime, so a subclass of this handler logs under its own simple
	 * name, not under this class's name.
	 */
	private String TAG = getClass().getSimpleName();

	/**
	 * Requires trackerName and devKey as Strings. The optional configureEvents map holds sixteen
	 * optional Boolean flags, one for each event kind a tracker can be set to handle.
	 */
	public Object analyticsAddAppsFlyer_spec(String commandName) {
		return new HashMap<String, Object>() {
			{
				put("trackerName", String.class);
				put("devKey", String.class);

				// optional stuff below
				put("+useNetPrices", Boolean.class);
				put("+configureEvents", new HashMap<String, Object>() {
					{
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
						put("+login", Boolean.class);
						put("+openedFromPushNotification", Boolean.class);
					}
				});
			}
		};
	}

	public void analyticsAddAppsFlyer(String commandName, Map<String, Object> params, SGWebView webview) {

		// The handler reads keys without the "+" prefix, so the spec's "+useNetPrices" arrives
		// here as "useNetPrices"; a value of another type fails the spec check, so the command
		// never reaches these casts.
		String trackerName = (String) params.get("trackerName");
		String devKey = (String) params.get("devKey");

		// Both optional values are null when the caller leaves them out, and they are passed to
		// create unchanged.
		Boolean useNetPrices = (Boolean) params.get("useNetPrices");
		Map configureEvents = (Map)params.get("configureEvents");

		// Only the two required keys are checked; the warning is logged and nothing else happens,
		// so the command name is never used on this or any other path.
		if (trackerName == null || devKey == null) {
			Logger.warn(TAG, "The command 'analyticsAddAppsFlyer' is not valid.", true);
			return;
		}

		AnalyticsManager analyticsManager = AppRegistry.analyticsManager;
		// The debug line uses the manager's log tag, not TAG, so tracker setup shows up with the
		// manager's other output.
		Logger.debug(analyticsManager.logTag, "initialize appsflyer tracker.", true);
		// null means a tracker for this identifier already exists
		AppsFlyerTracker tracker = AppsFlyerTracker.create(trackerName, devKey, useNetPrices, configureEvents);
		if (tracker != null) {
			// The tracker is stored under the same trackerName that the other handlers pass to the
			// manager to address a tracker.
			analyticsManager.addTracker(trackerName, tracker);
		} else {
			Logger.warn(analyticsManager.logTag,
					"AppsFlyerTracker is initialized already. No new tracker will be initialized for identifier -> "
					+ trackerName, true);
		}
	}

	@Override
	public Object analyticsAddFacebook_spec(String commandName) {
		return new HashMap<String, Object>() {
			{
				put("trackerName", String.class);


				// optional stuff below
				put("+useNetPrices", Boolean.class);
				put("+configureEvents", new HashMap<String, Object>() {
					{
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
						put("+login", Boolean.class);
						put("+openedFromPushNotification", Boolean.class);
					}
				});
			}
		};
	}

	@Override
	public void analyticsAddFacebook(String commandName, Map<String, Object> params, SGWebView webview) {
		// Unlike the AppsFlyer handler, this one does not create the tracker or check for a
		// duplicate; all of that is left to addFacebookTracker.
		String trackerName = (String) params.get("trackerName");

		Boolean useNetPrices = (Boolean) params.get("useNetPrices");
		Map configureEvents = (Map)params.get("configureEvents");

		if (trackerName == null) {
			Logger.warn(TAG, "The command 'analyticsAddFacebook' is not valid.", true);
			return;
		}

		// useNetPrices and configureEvents may be null here when their optional keys are absent.
		AppRegistry.analyticsManager.addFacebookTracker(trackerName, useNetPrices, configureEvents);
	}

	@Override
	public Object analyticsAddGoogle_spec(String commandName) {
		return new HashMap<String, Object>() {
			{
				put("propertyId", String.class);
				put("trackerName", String.class);

				// optional
				put("+useNetPrices", Boolean.class);
				put("+sampleRate", Double.class);
				put("+anonymizeIp", Boolean.class);
				put("+dryRun", Boolean.class);
				put("+allowIDFACollection", Boolean.class);
				// eventsConfig
				put("+configureEvents", new HashMap<String, Object>() {
					{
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
						put("+login", Boolean.class);
						put("+openedFromPushNotification", Boolean.class);
					}
				});
			}
		};
	}

	@Override
	public void analyticsAddGoogle(String commandName, Map<String, Object> params, SGWebView webview) {
		// TODO implement me!
	}

	@Override
	public Object analyticsConfigureTrackerEvents_spec(String commandName) {
		return new HashMap<String, Object>() {
			{
				put("trackerName", String.class);
				put("+configureEvents", new HashMap<String, Object>() {
					{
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
						put("+login", Boolean.class);
						put("+openedFromPushNotification", Boolean.class);
					}
				});
			}
		};
	}

	@Override
	public void analyticsConfigureTrackerEvents(String commandName, Map<String, Object> params, SGWebView webview) {
		String trackerName = (String) params.get("trackerName");

		// This map is read before the trackerName check but is used only after that check passes.
		Map configureEvents = (Map)params.get("configureEvents");
		if (trackerName == null) {
			Logger.warn(TAG, "The command 'analyticsConfigureTracker' is not valid.", true);
			return;
		}
		// A null configureEvents reaches the manager unchanged when the caller leaves the key out.
		AppRegistry.analyticsManager.configureTrackerEvents(trackerName, configureEvents);
	}

	/**
	 * Only type is listed here. The handler also reads customParams and restrictions, which are
	 * null when not sent.
	 */
	public Object analyticsLogLogin_spec(String commandName) {
		return new HashMap<String, Object>() {
			{
				put("type", String.class);
			}
		};
	}

	public void analyticsLogLogin(String commandName, Map<String, Object> params, SGWebView webview) {
		// These are unchecked casts, so a value of another shape in customParams shows up only
		// when a consumer reads its entries.
		Map<String, String> data = (Map) params.get("customParams");
		Map<String, Object> restrictions = (Map) params.get("restrictions");
		String type = (String) params.get("type");

		if (type == null) {
			Logger.warn(TAG, "The command 'analyticsLogLogin' is not valid.", true);
			return;
		}

		AnalyticsManager analyticsManager = AppRegistry.analyticsManager;
		// The login event goes to the manager first, then each tracker left after the restrictions
		// filter is called directly, so a tracker that also reacts to logEvent could see the
		// login twice.
		analyticsManager.logEvent(new LoginEvent(EventType.LOGIN, type, data, restrictions));
		// Only the trackers that EventHelper.filterTrackers keeps for the given restrictions are
		// visited. For example, with two trackers left, one with tracksLogin true and one with it
		// false, the first gets logLogin(type, data) and the second produces only a debug line.
		for (Iterator iterator = EventHelper.filterTrackers(analyticsManager.trackers, restrictions).iterator(); iterator.hasNext();) {
			Tracker tracker = (Tracker) iterator.next();
			if (tracker.tracksLogin) {
				tracker.logLogin(type, data);
			} else {
				Logger.debug(analyticsManager.logTag, "tracker: " + tracker.name + " does not track 'login' event.", true);
			}
		}
	}

	/**
	 * The spec is empty, so no key is required and the handler has no early return.
	 */
	public Object analyticsLogOpenedFromPushNotification_spec(String commandName) {
		return new HashMap<String, Object>() {
			{
			}
		};
	}

	public void analyticsLogOpenedFromPushNotification(String commandName, Map<String, Object> params, SGWebView webview) {
		// customParams and restrictions are both optional and may be null. They are passed to the
		// event and to the tracker filter as given.
		Map<String, String> data = (Map) params.get("customParams");
		Map<String, Object> restrictions = (Map) params.get("restrictions");

		AnalyticsManager analyticsManager = AppRegistry.analyticsManager;
		// The flow matches analyticsLogLogin: the manager logs the event first, then each tracker
		// kept by filterTrackers is called directly.
		analyticsManager.logEvent(new OpenedFromPushNotificationEvent(EventType.OPENED_FROM_PUSH_NOTIFICATION, data, restrictions));
		for (Iterator iterator = EventHelper.filterTrackers(analyticsManager.trackers, restrictions).iterator(); iterator.hasNext();) {
			Tracker tracker = (Tracker) iterator.next();
			// tracksOpenedFromPushNotification decides for each tracker whether it gets the direct
			// call or only a debug line.
			if (tracker.tracksOpenedFromPushNotification) {
				tracker.logOpenedFromPushNotification(data);
			} else {
				Logger.debug(analyticsManager.logTag, "tracker: " + tracker.name + " does not track 'openedFromPushNotification' event.", true);
			}
		}
	}

}
