/*
 * Carries out the commands that web pages and other callers send to the native app shell, with one
 * pair of methods per command name. For a command X, X_spec returns an SGCommandSpec2_0 whose
 * validate checks the parameter map for the keys X needs, and X reads the same map and acts,
 * mostly by calling the activity returned by AppRegistry.getCurrentActivity() or one of its
 * controllers. The map is loosely typed, so the casts expect text as String, numbers as Double,
 * flags as Boolean, arrays as List and nested objects as Map; a value of another type throws
 * ClassCastException at the cast. The webView argument is the calling web view or null, and many
 * handlers branch on it. Many commands also record a tracking event through EventTracker unless
 * AppConfig.trackingDisabled is set.
 */
package com.telbero.android.lib.controller.cmdhandler;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.analytics.tracker.EventTracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.telbero.android.app.AppRegistry;
import com.telbero.android.app.SGAbstractApplication;
import com.telbero.android.lib.config.AppConfig;
import com.telbero.android.lib.common.UrlUtils;
import com.telbero.android.lib.controller.logging.ErrorLogger;
import com.telbero.android.lib.controller.logging.Logger;
import com.telbero.android.lib.controller.monitor.MonitorRegistry;
import com.telbero.android.lib.controller.monitor.ResourceMonitor;
import com.telbero.android.lib.controller.push.InterjectionPushHandler;
import com.telbero.android.lib.controller.push.PushRegistrar;
import com.telbero.android.lib.controller.push.RegisterTask;
import com.telbero.android.lib.controller.tracking.command.TrackingConstants;
import com.telbero.android.lib.controller.tracking.command.history.PageHistory;
import com.telbero.android.lib.core.cache.CacheVariable;
import com.telbero.android.lib.model.AlertButton;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.TouchBlockingListener;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The default/generic telbero command handler.
 * Maps telbero commands with commandnames.
 */
public class SGCommandHandler_1_0
		extends SGCommandHandler {

	/**
	 * Taken from the runtime class, so a subclass logs under its own simple name; this is the tag
	 * for the warnings and error reports this handler writes itself, while the push and monitor
	 * paths use the tags held by their registrars.
	 */
	private String TAG = this.getClass().getSimpleName();

	//
	//	setMaintenanceMode
	//
	public Object setMaintenanceMode_spec(String inCommand) {
		// The spec accepts every parameter map, so setMaintenanceMode is never rejected at
		// validation.
		return new SGCommandSpec2_0(inCommand) {
			@Override
			public boolean validate(SGWebView webView, Map<String, Object> parameterMap) {
				return true;
			}
		};
	}

	/**
	 * Reads no parameters; the activity lookup and the static doNothing call are the whole body,
	 * so the command has no visible effect from here.
	 */
	public void setMaintenanceMode(String inCommand, Map<String, Object> hashMap, SGWebView webView) {
		SGActivityAbstract activity = AppRegistry.getCurrentActivity();
		SGActivityAbstract.doNothing();
	}


	//
	//	broadcastEvent
	//
	public Object broadcastEvent_spec(String inCommand) {
		return new SGCommandSpec2_0(inCommand) {
			@Override
			public boolean validate(SGWebView webView, Map<String, Object> parameterMap) {
				// Only "event" is required; "parameters" is optional and is not checked here.
				String event = (String) parameterMap.get("event");

				if (event == null) return false;
				return true;
			}
		};
	}

	/**
	 * Fires a named callback event on the current activity with the optional "parameters" list as
	 * a JSONArray. For example {event:"login", parameters:["a",1]} becomes
	 * fireCallbackEvent("login", ["a",1]), and a missing list becomes an empty array rather than
	 * null.
	 */
	public void broadcastEvent(String inCommand, Map<String, Object> hashMap, SGWebView webView) {
		String event = (String) hashMap.get("event");
		List parameters = (List) hashMap.get("parameters");

		// JSONArray's collection constructor copies the list entries; the empty array keeps
		// fireCallbackEvent from ever receiving null.
		JSONArray params = parameters != null ? new JSONArray(parameters) : new JSONArray();

		// The handler repeats the spec's check itself and logs a warning instead of throwing when
		// "event" is missing.
		if (event != null) {

			AppRegistry.getCurrentActivity().fireCallbackEvent(event, params);

		} else {
			Logger.warn(TAG, "The command 'broadcastEvent' is not valid.");
		}
	}


	//
	//	'registerEvents'
	//
	public Object registerEvents_spec(String inCommand) {
		return new SGCommandSpec2_0(inCommand) {
			@Override
			public boolean validate(SGWebView webView, Map<String, Object> parameterMap) {
				// "events" must be present as a List; its entries are not inspected here.
				List events = (List) parameterMap.get("events");

				if (events == null) return false;
				return true;
			}
		};
	}

	/**
	 * Registers event names against one particular web view, so it needs a caller web view; a call
	 * without one is sent to ErrorLogger.report, while a missing list only gets a Logger warning.
	 */
	public void registerEvents(String inCommand, Map<String, Object> hashMap, SGWebView webView) {
		if (webView != null) {
			List events = (List) hashMap.get("events");

			if (events != null) {
				// The web view is passed along so the activity can tie the listed events to the
				// page that asked for them.
				AppRegistry.getCurrentActivity().registerWebViewEvents(webView, events);

			} else {
				Logger.warn(TAG, "The command 'registerEvents' is not valid.");
			}
		} else {
			// error
			ErrorLogger.report(TAG, "The command 'registerEvents' can only be called from a WebView.");
		}
	}


	//
	//	'getWebStorageEntry'
	//
	public Object getWebStorageEntry_spec(String inCommand) {
		return new SGCommandSpec2_0(inCommand) {
			@Override
			public boolean validate(SGWebView webView, Map<String, Object> parameterMap) {
				String name = (String) parameterMap.get("name");
				// The serial arrives as a Double; a missing value fails validation, and a value
				// that is not a Double throws at this cast.
				Double serial = (Double) parameterMap.get("serial");

				if (name == null) return false;
				if (serial == null) return false;
				return true;
			}
		};
	}

	/**
	 * Answers a web storage read for the calling page; the reply goes through the activity back to
	 * the same web view, keyed by name and the request serial.
	 */
	public void getWebStorageEntry(String inCommand, Map<String, Object> hashMap, SGWebView webView) {
		String name = (String) hashMap.get("name");
		Double serialValue = (Double) hashMap.get("serial");

		if (webView != null) {
			if (name != null && serialValue != null) {
				// intValue truncates toward zero, so a serial of 7.9 becomes 7 and is passed on as
				// the text "7".
				int serial = serialValue.intValue();

				// The serial is sent as a String, so the activity receives the integer text form
				// rather than the original Double.
				AppRegistry.getCurrentActivity().respondWebStorage(webView, name, String.valueOf(serial));

			} else {
				Logger.warn(TAG, "The command 'getWebStorageEntry' is not valid.");
			}
		} else {
			// error
			ErrorLogger.report(TAG, "The command 'getWebStorageEntry' can only be called from a WebView.");
		}
	}


	//
	//	setWebStorageEntry
	//
	public Object setWebStorageEntry_spec(String inCommand) {
		return new SGCommandSpec2_0(inCommand) {
			@Override
			public boolean validate(SGWebView webView, Map<String, Object> parameterMap) {
				// Only "name" is required; "value" may be absent or null and "timeout" is
				// optional.
				String name = (String) parameterMap.get("name");

				if (name == null) return false;
				return true;
			}
		};
	}

	/**
	 * Stores any value under a name through the activity's cache, with an optional timeout; this
	 * works with or without a caller web view.
	 */
	public void setWebStorageEntry(String inCommand, Map<String, Object> hashMap, SGWebView webView) {
		String name = (String) hashMap.get("name");
		Object value = hashMap.get("value");
		Double timeoutValue = (Double) hashMap.get("timeout");

		// A missing timeout leaves 0, which is what storeCacheObject then receives.
		long timeout = 0;
		if (timeoutValue != null) {
			double timeoutInMilliseconds = timeoutValue.doubleValue();
			// Math.round rounds half up to a long, so a timeout of 1500.6 becomes 1501 and 1500.4
			// becomes 1500.
			timeout = Math.round(timeoutInMilliseconds);
		}

		if (name != null) {

			// The value is forwarded with whatever type it arrived as, including null, a Map or a
			// List.
			AppRegistry.getCurrentActivity().storeCacheObject(name, value, timeout);

		} else {
			Logger.warn(TAG, "The command 'setWebStorageEntry' is not valid.");
		}
	}

	//
	//	takeScreenShot
	//

	/**
	 * Returns the command spec of 'takeScreenShot'.
	 *
	 * @param inCommand the telbero command to be verified
	 * @return the command spec to verify
	 */
	public Object takeScreenShot_spec(String inCommand) {
		return new SGCommandSpec2_0(inCommand) {
			@Override
			public boolean validate(SGWebView webView, Map<String, Object> parameterMap) {
				// "id" is the only required key.
				String id = (String) parameterMap.get("id");
				if (id == null) return false;
				return true;
			}
		};
	}

	/**
	 * Calls the API method 'takeScreenShot'
	 * <p>
	 * <b>Requirements</b>
	 * <tt>id</tt>
	 * </p>
	 */
	public void takeScreenShot(String inCommand, Map<String, Object> hashMap, SGWebView webView) {
		// The id is the only input; it is passed straight to the activity's takeScreenshot.
		String id = (String) hashMap.get("id");

		if (id != null) {

			AppRegistry.getCurrentActivity().takeScreenshot(id);

		} else {
			Logger.warn(TAG, "command 'takeScreenShot' is not valid.");
		}
	}


	//
	//	hideNavigationBar
	//
	public Object hideNavigationBar_spec(String inCommand) {
		return new SGCommandSpec2_0(inCommand) {
			@Override
			public boolean validate(SGWebView webView, Map<String, Object> parameterMap) {
				// The rule depends on the caller: from a web view only "animation" is needed,
				// otherwise "targetTab" is needed as well.
				String targetTab = (String) parameterMap.get("targetTab");
				String animation = (String) parameterMap.get("animation");

				// From a web view a null targetTab is allowed, as the activity can work from the
				// calling view instead.
				if (webView != null) {
					if (animation == null) return false;
				} else if (animation == null || targetTab == null) return false;

				return true;
			}
		};
	}

	/**
	 * Repeats the spec's rule itself: from a web view targetTab may be null and is passed on as
	 * null, while without a web view both keys must be present and webView is passed as null.
	 */
	public void hideNavigationBar(String inCommand, Map<String, Object> hashMap, SGWebView webView) {
		String targetTab = (String) hashMap.get("targetTab");
		String animation = (String) hashMap.get("animation");

		if (webView != null) {

			if (animation != null) {

				AppRegistry.getCurrentActivity().hideNavigationBar(webView, targetTab, animation);

			} else {
				Logger.warn(TAG, "The command 'showNavigationBar' is not valid.");
			}

		} else {
			if (animation != null && targetTab != null) {

				// webView is null on this branch, so the activity must work from targetTab alone.
				AppRegistry.getCurrentActivity().hideNavigationBar(webView, targetTab, animation);

			} else {
				Logger.warn(TAG, "The command 'showNavigationBar' is not valid.");
			}
		}
	}


	//
	//	setNavigationBar
	//
	public Object setNavigationBar_spec(String inCommand) {
		return new SGCommandSpec2_0(inCommand) {
			@Override
			public boolean validate(SGWebView webView, Map<String, Object> parameterMap) {
				String targetTab = (String) parameterMap.get("targetTab");
				String src = (String) parameterMap.get("src");

				// Same split as the show and hide commands: from a web view only "src" is
				// required, otherwise "targetTab" too.
				if (webView != null) {
					if (src == null) return false;
				} else if (src == null || targetTab == null) return false;

				return true;
			}
		};
	}

	/**
	 * Loads a navigation bar page from src into a tab. The tracking event is recorded before the
	 * parameter check, so a call that is then rejected as invalid is still tracked.
	 */
	public void setNavigationBar(String inCommand, Map<String, Object> hashMap, SGWebView webView) {
		String targetTab = (String) hashMap.get("targetTab");
		String src = (String) hashMap.get("src");


		String srcOrigin = null;
		if (webView != null) {
			// srcOrigin is the source of the calling page and stays null for callers without a web
			// view; it is tracked as the origin of the command.
			srcOrigin = webView.getSource();
		}

		if (!AppConfig.trackingDisabled) {
			// here tracking COMMAND
			Map<String, Object> trackerMemberMap = new HashMap<>();
			// The tracking map may hold null values for any of the three keys when a parameter or
			// the web view is missing.
			trackerMemberMap.put(TrackingConstants.KEY_SRC, src);
			trackerMemberMap.put(TrackingConstants.KEY_TARGET_TAB, targetTab);
			trackerMemberMap.put(TrackingConstants.KEY_SRC_ORIGIN, srcOrigin);

			EventTracker.track(PageHistory.createCommandEvent(TrackingConstants.EVENT_SET_NAVIGATION_BAR, trackerMemberMap));
		}

		// From a web view only src is needed and targetTab may pass through as null; without one
		// both must be present.
		if (webView != null) {

			if (src != null) {

				AppRegistry.getCurrentActivity().loadNavigationBar(webView, targetTab, src);

			} else {
				Logger.warn(TAG, "The command 'setNavigationBar' is not valid.");
			}
		} else {
			if (src != null && targetTab != null) {

				AppRegistry.getCurrentActivity().loadNavigationBar(webView, targetTab, src);

			} else {
				Logger.warn(TAG, "The command 'setNavigationBar' is not valid.");
			}
		}
	}


	//
	//	setNavigationBarParams
	//
	public Object setNavigationBarParams_spec(String inCommand) {
		return new SGCommandSpec2_0(inCommand) {
			@Override
			public boolean validate(SGWebView webView, Map<String, Object> parameterMap) {
				// Accepts every map; both title and navigationBarParams are optional.
				return true;
			}
		};
	}

	/**
	 * Sets the navigation bar's title and parameters for the calling web view; the parameters
	 * object is turned into a JSON string before it reaches the activity.
	 */
	public void setNavigationBarParams(String inCommand, Map<String, Object> hashMap, SGWebView webView) {
		String title = (String) hashMap.get("title");
		Object extras = hashMap.get("navigationBarParams");
		String navigationBarParams = null;

		if (extras != null) {
			// Gson serializes whatever structure arrived, so a map {color:"red"} becomes the text
			// {"color":"red"}; when the key is missing the activity receives null instead of a
			// string.
			navigationBarParams = new Gson().toJson(extras);
		}

		SGActivityAbstract activity = AppRegistry.getCurrentActivity();
		// webView is passed even when null; this handler has no web view check of its own.
		activity.setNavigationBar(webView, title, navigationBarParams);
	}


	//
	//	showNavigationBar
	//
	public Object showNavigationBar_spec(String inCommand) {
		return new SGCommandSpec2_0(inCommand) {
			@Override
			public boolean validate(SGWebView webView, Map<String, Object> parameterMap) {
				String targetTab = (String) parameterMap.get("targetTab");
				String animation = (String) parameterMap.get("animation");

				// From a web view only "animation" is required; otherwise "targetTab" is needed as
				// well.
				if (webView != null) {
					if (animation == null) return false;
				} else if (animation == null || targetTab == null) return false;

				return true;
			}
		};
	}

	/**
	 * Mirrors hideNavigationBar: the same parameter rule, forwarding to showNavigationBar instead.
	 */
	public void showNavigationBar(String inCommand, Map<String, Object> hashMap, SGWebView webView) {
		String targetTab = (String) hashMap.get("targetTab");
		String animation = (String) hashMap.get("animation");

		if (webView != null) {

			if (animation != null) {

				AppRegistry.getCurrentActivity().showNavigationBar(webView, targetTab, animation);

			} else {
				Logger.warn(TAG, "The command 'showNavigationBar' is not valid.");
			}

		} else {
			if (animation != null && targetTab != null) {

				AppRegistry.getCurrentActivity().showNavigationBar(webView, targetTab, animation);

			} else {
				Logger.warn(TAG, "The command 'showNavigationBar' is not valid.");
			}
		}
	}


	//
	//	pageSizeDidChange
	//
	public Object pageSizeDidChange_spec(String inCommand) {
		return new SGCommandSpec2_0(inCommand) {
			@Override
			public boolean validate(SGWebView webView, Map<String, Object> parameterMap) {
				// No parameters are read, so every map passes.
				return true;
			}
		};
	}

	/**
	 * Flushes the JavaScript calls queued for the calling web view; without a web view there is
	 * nothing to flush and an error is reported.
	 */
	public void pageSizeDidChange(String inCommand, Map<String, Object> hashMap, SGWebView webView) {
		String commandname = "pageSizeDidChange";
		if (webView != null) {

			SGActivityAbstract activity = AppRegistry.getCurrentActivity();
			activity.flushJavascriptCalls(webView);

		} else {
			// error
			ErrorLogger.report(TAG, "The command '" + commandname + "' can only be called from a WebView.");
		}
	}


	//
	//	setScrollingEnabled
	//
	public Object setScrollingEnabled_spec(String inCommand) {
		return new SGCommandSpec2_0(inCommand) {
			@Override
			public boolean validate(SGWebView webView, Map<String, Object> parameterMap) {
				// Accepts any map, including one without "enabled".
				return true;
			}
		};
	}

	/**
	 * Turns the calling web view's scroll bars on or off. The "enabled" value is forwarded without
	 * a null check, so a missing key reaches setScrollBarsEnabled as null.
	 */
	public void setScrollingEnabled(String inCommand, Map<String, Object> hashMap, SGWebView webView) {
		if (webView != null) {

			Boolean isScrollingEnabled = (Boolean) hashMap.get("enabled");
			SGActivityAbstract activity = AppRegistry.getCurrentActivity();

			activity.setScrollBarsEnabled(webView, isScrollingEnabled);
		} else {
			// error
			ErrorLogger.report(TAG, "The command 'setTouchInputEnabled' can only be called from a WebView.");
		}
	}


	//
	//	setTouchInputEnabled
	//
	public Object setTouchInputEnabled_spec(String inCommand) {
		return new SGCommandSpec2_0(inCommand) {
			@Override
			public boolean validate(SGWebView webView, Map<String, Object> parameterMap) {
				// Accepts any map; the handler checks "enabled" itself.
				return true;
			}
		};
	}

	/**
	 * Blocks or restores touch input on the calling web view by swapping its touch listener.
	 */
	public void setTouchInputEnabled(String inCommand, Map<String, Object> hashMap, SGWebView webView) {
		if (webView != null) {

			Boolean enabled = (Boolean) hashMap.get("enabled");

			if (enabled != null) {

				SGActivityAbstract activity = AppRegistry.getCurrentActivity();

				// Unboxing is safe here because null was ruled out above; false installs a
				// TouchBlockingListener tied to the current activity.
				if (!enabled) {

					webView.setOnTouchListener(new TouchBlockingListener(activity));
				} else {
					// Clearing with null removes whatever touch listener the view has, not only
					// one set by this command.
					webView.setOnTouchListener(null);
				}

			} else {
				Logger.warn(TAG, "The command 'setTouchInputEnabled' is not valid");
			}
		} else {
			// error
			ErrorLogger.report(TAG, "The command 'setTouchInputEnabled' can only be called from a WebView.");
		}
	}


	//
	//	onload
	//
	public Object onload_spec(String inCommand) {
		return new SGCommandSpec2_0(inCommand) {
			@Override
			public boolean validate(SGWebView webView, Map<String, Object> parameterMap) {
				// No parameters are read, so every map passes.
				return true;
			}
		};
	}

	/**
	 * Resets the calling web view through the activity; it needs a caller web view.
	 */
	public void onload(String inCommand, Map<String, Object> hashMap, SGWebView webView) {
		if (webView != null) {

			SGActivityAbstract activity = AppRegistry.getCurrentActivity();
			activity.resetWebView(webView);

		} else {
			// error
			ErrorLogger.report(TAG, "The command 'onLoad' can only be called from a WebView.");
		}
	}


	//
	//	closeView
	//
	public Object closeView_spec(String inCommand) {
		return new SGCommandSpec2_0(inCommand) {
			@Override
			public boolean validate(SGWebView webView, Map<String, Object> parameterMap) {
				return true;
			}
		};
	}

	/**
	 * Closes the calling web view. Its source is read and tracked before the view is handed to
	 * closeView.
	 */
	public void closeView(String inCommand, Map<String, Object> hashMap, SGWebView webView) {
		if (webView != null) {

			String srcOrigin = null;
			if (webView != null) {
				srcOrigin = webView.getSource();
			}

			if (!AppConfig.trackingDisabled) {
				// here tracking COMMAND
				Map<String, Object> trackerMemberMap = new HashMap<>();
				// Only the origin is tracked for this command; there is no target source.
				trackerMemberMap.put(TrackingConstants.KEY_SRC_ORIGIN, srcOrigin);

				EventTracker.track(PageHistory.createCommandEvent(TrackingConstants.EVENT_CLOSE_VIEW, trackerMemberMap));
			}

			SGActivityAbstract activity = AppRegistry.getCurrentActivity();
			activity.closeView(webView);
		} else {
			// error
			ErrorLogger.report(TAG, "The command 'closeView' can only be called from a WebView.");
		}
	}


	//
	//	replacePage
	//
	public Object replacePage_spec(String inCommand) {
		return new SGCommandSpec2_0(inCommand) {
			@Override
			public boolean validate(SGWebView webView, Map<String, Object> parameterMap) {
				// Accepts every map; the handler checks "src" itself.
				return true;
			}
		};
	}

	/**
	 * Replaces the calling web view's page with src, carrying the optional title, preview source
	 * and preview parameters. A missing src only warns; a missing web view is reported as an
	 * error.
	 */
	public void replacePage(String inCommand, Map<String, Object> hashMap, SGWebView webView) {
		String src = (String) hashMap.get("src");
		String targetTab = (String) hashMap.get("targetTab");
		String title = (String) hashMap.get("title");
		String previewSrc = (String) hashMap.get("previewSrc");
		Object previewParams = hashMap.get("previewParams");

		// The preview parameters must be a Map when present; they become a JSONObject, and an
		// absent value becomes an empty JSONObject rather than null.
		JSONObject previewParameters = previewParams != null ? new JSONObject((Map) previewParams) : new JSONObject();

		if (webView != null) {

			if (src != null) {

				// The page history entry is written without consulting AppConfig.trackingDisabled,
				// unlike the command events elsewhere in this handler; the calling page's source
				// is recorded as the origin.
				PageHistory.trackPage(src, title, previewSrc, false, (webView != null ? webView.getSource() : null));

				SGActivityAbstract activity = AppRegistry.getCurrentActivity();
				activity.replacePage(webView, src, title, previewSrc, previewParameters, null, false);

			} else {
				Logger.warn(TAG, "The command 'replacePage' is not valid.");
			}

		} else {

			ErrorLogger.report(TAG, "The command 'replacePage' can only be called from a WebView.");
		}
	}


	//
	//	openPage
	//
	public Object openPage_spec(String inCommand) {
		return new SGCommandSpec2_0(inCommand) {
			@Override
			public boolean validate(SGWebView webView, Map<String, Object> parameterMap) {
				// Accepts every map; the handler checks "src" itself.
				return true;
			}
		};
	}

	/**
	 * Opens src in a target tab with optional title, preview and navigation bar settings. It does
	 * not require a caller web view, and webView is passed through even when null.
	 */
	public void openPage(String inCommand, Map<String, Object> hashMap, SGWebView webView) {
		String src = (String) hashMap.get("src");
		String targetTab = (String) hashMap.get("targetTab");
		String title = (String) hashMap.get("title");
		String previewSrc = (String) hashMap.get("previewSrc");
		Map previewParams = (Map) hashMap.get("previewParams");
		Map navigationBarParams = (Map) hashMap.get("navigationBarParams");

		// Both optional objects become JSONObjects, and each is an empty object when its key is
		// missing, so the activity never receives null for them.
		JSONObject previewParameters = previewParams != null ? new JSONObject(previewParams) : new JSONObject();
		JSONObject navigationParameters = navigationBarParams != null ? new JSONObject(navigationBarParams) : new JSONObject();

		if (src != null) {

			AppRegistry.getCurrentActivity().openPage(webView, src, targetTab, title, previewSrc, previewParameters, navigationParameters, false, true);
		} else {
			Logger.warn(TAG, "The command 'openPage' is not valid.");
		}
	}


	//
	//	openPageExtern
	//
	public Object openPageExtern_spec(String inCommand) {
		return new SGCommandSpec2_0(inCommand) {
			@Override
			public boolean validate(SGWebView webView, Map<String, Object> parameterMap) {
				// "src" is required; it is the URI handed to the system.
				String src = (String) parameterMap.get("src");

				if (src == null) return false;
				return true;
			}
		};
	}

	/**
	 * Hands src to the system as an ACTION_VIEW intent so another app opens it; for example an
	 * http URL would usually go to a browser.
	 */
	public void openPageExtern(String inCommand, Map<String, Object> hashMap, SGWebView webView) {
		String src = (String) hashMap.get("src");

		if (src != null) {

			String srcOrigin = null;
			if (webView != null) {
				srcOrigin = webView.getSource();
			}

			if (!AppConfig.trackingDisabled) {
				// here tracking COMMAND
				Map<String, Object> trackerMemberMap = new HashMap<>();
				trackerMemberMap.put(TrackingConstants.KEY_SRC, src);
				trackerMemberMap.put(TrackingConstants.KEY_SRC_ORIGIN, srcOrigin);

				EventTracker.track(PageHistory.createCommandEvent(TrackingConstants.EVENT_OPEN_PAGE_EXTERN, trackerMemberMap));
			}

			SGActivityAbstract activity = AppRegistry.getCurrentActivity();
			try {
				// The literal action string is the value of Intent.ACTION_VIEW, and Uri.parse does
				// not check the text, so a bad src only fails when no activity matches.
				activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(src)));
			} catch (ActivityNotFoundException e) {
				// When no installed app can handle the URI the exception is printed and swallowed,
				// so the caller gets no error.
				e.printStackTrace();
			}
		} else {
			Logger.warn(TAG, "The command 'openPageExtern' is not valid.");
		}
	}


	//
	//	setSplashScreen
	//
	public Object setSplashScreen_spec(String inCommand) {
		return new SGCommandSpec2_0(inCommand) {
			@Override
			public boolean validate(SGWebView webView, Map<String, Object> parameterMap) {
				// Accepts every map, including one without "src".
				return true;
			}
		};
	}

	/**
	 * Sets the splash screen source; src is neither checked nor required and is tracked and
	 * forwarded even when null.
	 */
	public void setSplashScreen(String inCommand, Map<String, Object> hashMap, SGWebView webView) {
		String src = (String) hashMap.get("src");

		String srcOrigin = null;
		if (webView != null) {
			srcOrigin = webView.getSource();
		}

		if (!AppConfig.trackingDisabled) {
			// here tracking COMMAND
			Map<String, Object> trackerMemberMap = new HashMap<>();
			trackerMemberMap.put(TrackingConstants.KEY_SRC, src);
			trackerMemberMap.put(TrackingConstants.KEY_SRC_ORIGIN, srcOrigin);

			EventTracker.track(PageHistory.createCommandEvent(TrackingConstants.EVENT_SET_SPLASH_SCREEN, trackerMemberMap));
		}

		AppRegistry.getCurrentActivity().setSplashScreen(webView, src);
	}


	//
	//	showSplashScreen
	//
	public Object showSplashScreen_spec(String inCommand) {
		return new SGCommandSpec2_0(inCommand) {
			@Override
			public boolean validate(SGWebView webView, Map<String, Object> parameterMap) {
				// No parameters are read, so every map passes.
				return true;
			}
		};
	}

	public void showSplashScreen(String inCommand, Map<String, Object> hashMap, SGWebView webView) {
		// Forwards straight to the activity with the calling web view, which may be null.
		AppRegistry.getCurrentActivity().showSplashScreen(webView);
	}


	//
	//	hideSplashScreen
	//
	public Object hideSplashScreen_spec(String inCommand) {
		return new SGCommandSpec2_0(inCommand) {
			@Override
			public boolean validate(SGWebView webView, Map<String, Object> parameterMap) {
				return true;
			}
		};
	}

	public void hideSplashScreen(String inCommand, Map<String, Object> hashMap, SGWebView webView) {
		// Forwards straight to the activity with the calling web view, which may be null.
		AppRegistry.getCurrentActivity().hideSplashScreen(webView);
	}


	//
	//	shareItem
	//
	public Object shareItem_spec(String inCommand) {
		return new SGCommandSpec2_0(inCommand) {
			@Override
			public boolean validate(SGWebView webView, Map<String, Object> parameterMap) {
				String title = (String) parameterMap.get("title");
				String deepLink = (String) parameterMap.get("deepLink");
				String imageURL = (String) parameterMap.get("imageURL");

				// All three keys are required; none of them may be missing.
				if (title == null) return false;
				if (deepLink == null) return false;
				if (imageURL == null) return false;

				return true;
			}
		};
	}

	/**
	 * Opens the system share sheet with the title as subject, the deep link as text and the image
	 * URL as a stream extra.
	 */
	public void shareItem(String inCommand, Map<String, Object> hashMap, SGWebView webView) {
		String title = (String) hashMap.get("title");
		String deepLink = (String) hashMap.get("deepLink");
		String imageURL = (String) hashMap.get("imageURL");

		if ((title != null) && (deepLink != null) && (imageURL != null)) {

			SGActivityAbstract activity = AppRegistry.getCurrentActivity();

			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
			shareIntent.putExtra(Intent.EXTRA_TEXT, deepLink);
			// Uri.parse does not check the text, so an invalid imageURL is passed on unchanged.
			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageURL)); // Add the URI to the Intent.

			// createChooser makes the user pick a target each time, with "share" as the chooser
			// title.
			activity.startActivity(Intent.createChooser(shareIntent, "share"));

		} else {
			Logger.warn(TAG, "The command 'shareItem' is not valid");
		}
	}

	//
	//	getPushNotificationToken
	//
	public Object getPushNotificationToken_spec(String inCommand) {
		return new SGCommandSpec2_0(inCommand) {
			@Override
			public boolean validate(SGWebView webView, Map<String, Object> parameterMap) {
				// No parameters are read, so every map passes.
				return true;
			}
		};
	}

	/**
	 * Delivers the push token: a token already cached is re-sent at once, otherwise the device is
	 * checked for Google Play services and a new registration is started.
	 */
	public void getPushNotificationToken(String inCommand, Map<String, Object> hashMap, SGWebView webView) {

		PushRegistrar pushRegistrar = AppRegistry.getCurrentActivity().controllers.pushRegistrar;

		// The cached token is looked up by name "pushMessageDeviceToken" in context
		// "pushTokenContext"; a hit skips the availability check and the registration entirely.
		CacheVariable registrationToken = AppRegistry.cacheStore.getVariable("pushMessageDeviceToken", "pushTokenContext");
		if (registrationToken != null) {
			pushRegistrar.sendRegistrationId(registrationToken.value);
		} else {
			boolean servicesAvailable = true;

			// Anything other than ConnectionResult.SUCCESS means Google Play services cannot be
			// used now, and registration is not attempted.
			int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(SGAbstractApplication.getContext());
			if (resultCode != ConnectionResult.SUCCESS) {
				servicesAvailable = false;
				// Errors the user can fix show the library's error dialog on the current activity,
				// with 9000 as its request code; other errors are logged and reported.
				if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
					GooglePlayServicesUtil.getErrorDialog(resultCode, AppRegistry.getCurrentActivity(),
							9000).show();

				} else {
					Logger.info(pushRegistrar.tag, "This device is not supported.");
					ErrorLogger.report(pushRegistrar.tag, "This device is not supported for push messages.");
				}
			}

			if (servicesAvailable) {
				// The messaging instance is stored on the registrar before the task starts, and
				// the task is built with that same registrar object.
				pushRegistrar.gcm = GoogleCloudMessaging.getInstance(SGAbstractApplication.getContext());
				Logger.debug(pushRegistrar.tag, "Registering for push messages");
				new RegisterTask(pushRegistrar).execute(new Void[]{null, null, null});

			}
		}
	}


	//
	//	pushNotificationResponse
	//
	public Object pushNotificationResponse_spec(String inCommand) {
		return new SGCommandSpec2_0(inCommand) {
			@Override
			public boolean validate(SGWebView webView, Map<String, Object> parameterMap) {
				// Both "notificationId" and "cmds" are required.
				String notificationId = (String) parameterMap.get("notificationId");
				List cmds = (List) parameterMap.get("cmds");

				if (notificationId == null) return false;
				if (cmds == null) return false;

				return true;
			}
		};
	}

	/**
	 * Runs the commands that came with a push notification against the calling web view. The
	 * notificationId is only required, not forwarded; the cmds list goes to performCommands as is.
	 */
	public void pushNotificationResponse(String inCommand, Map<String, Object> hashMap, SGWebView webView) {
		String notificationId = (String) hashMap.get("notificationId");
		List cmds = (List) hashMap.get("cmds");

		if ((notificationId != null) && (cmds != null)) {

			SGActivityAbstract activity = AppRegistry.getCurrentActivity();
			activity.performCommands(webView, cmds);

		} else {
			Logger.warn(TAG, "The command 'pushNotificationResponse' is not valid.");
		}
	}

	//
	//	pushNotificationResponseFinished
	//
	public Object pushNotificationResponseFinished_spec(String inCommand) {
		return new SGCommandSpec2_0(inCommand) {
			@Override
			public boolean validate(SGWebView webView, Map<String, Object> parameterMap) {
				// Only "notificationId" is required.
				String notificationId = (String) parameterMap.get("notificationId");

				if (notificationId == null) return false;
				return true;
			}
		};
	}

	/**
	 * Ends handling of a push notification using state shared on the activity's
	 * InterjectionPushHandler: its overlay, its pendingId and its ready flag.
	 */
	public void pushNotificationResponseFinished(String inCommand, Map<String, Object> hashMap, SGWebView webView) {
		String notificationId = (String) hashMap.get("notificationId");

		if (notificationId != null) {

			InterjectionPushHandler handler = AppRegistry.getCurrentActivity().controllers.pushHandler;
			// The overlay is fetched from the activity the first time and kept on the handler for
			// later calls.
			if (handler.overlay == null)
				handler.overlay = AppRegistry.getCurrentActivity().getInterjectionOverlay();
			// Only the pending notification hides the overlay. If pendingId is "n1" and "n2"
			// finishes, the overlay stays up and pendingId remains "n1".
			if (notificationId.equals(handler.pendingId)) {
				handler.overlay.hide();
				handler.pendingId = null;
			}

			// ready is set for any non-null id, whether or not it matched the pending one.
			handler.ready = true;
		} else {
			Logger.warn(TAG, "The command 'pushNotificationResponseFinished' is not valid.");
		}
	}


	//
	//	presentNotification
	//
	public Object presentNotification_spec(String inCommand) {
		return new SGCommandSpec2_0(inCommand) {
			@Override
			public boolean validate(SGWebView webView, Map<String, Object> parameterMap) {
				// Requires presentationType and src, and ties content to the other two keys:
				// content needs notificationParams or baseUrl, and without content neither may be
				// present. Content with baseUrl passes, content alone fails, baseUrl without
				// content fails.
				String presentationType = (String) parameterMap.get("presentationType");
				String src = (String) parameterMap.get("src");
				String content = (String) parameterMap.get("content");
				Object notificationParams = parameterMap.get("notificationParams");
				String baseUrl = (String) parameterMap.get("baseUrl");

				if (presentationType == null || src == null) return false;
				if (content == null && (notificationParams != null || baseUrl != null)) return false;
				if (content != null && notificationParams == null && baseUrl == null) return false;

				return true;
			}
		};
	}

	/**
	 * Shows an animated notification layer from src or inline content; the handler does not repeat
	 * the spec's checks.
	 */
	public void presentNotification(String inCommand, Map<String, Object> hashMap, SGWebView webView) {
		String presentationType = (String) hashMap.get("presentationType");
		String src = (String) hashMap.get("src");
		String content = (String) hashMap.get("content");
		Object notificationParams = hashMap.get("notificationParams");
		String baseUrl = (String) hashMap.get("baseUrl");
		// Missing timeout and speedFactor both default to 0.0.
		Double timeoutValue = hashMap.get("timeout") != null ? (Double) hashMap.get("timeout") : 0.0;
		Double speedFactorValue = hashMap.get("speedFactor") != null ? (Double) hashMap.get("speedFactor") : 0.0;

		// Both values are narrowed to float, so a timeout of 2.5 stays 2.5f.
		float timeout = timeoutValue.floatValue();
		float speedFactor = speedFactorValue.floatValue();

		String srcOrigin = null;
		if (webView != null) {
			srcOrigin = webView.getSource();
		}

		if (!AppConfig.trackingDisabled) {
			// here tracking COMMAND
			Map<String, Object> trackerMemberMap = new HashMap<>();
			trackerMemberMap.put(TrackingConstants.KEY_SRC, src);
			trackerMemberMap.put(TrackingConstants.KEY_BASE_URL, baseUrl);
			// The tracked timeout is the Double after defaulting, so a missing value is tracked as
			// 0.0.
			trackerMemberMap.put(TrackingConstants.KEY_TIMEOUT, timeoutValue);
			trackerMemberMap.put(TrackingConstants.KEY_PRESENTATION_TYPE, presentationType);
			trackerMemberMap.put(TrackingConstants.KEY_SRC_ORIGIN, srcOrigin);

			EventTracker.track(PageHistory.createCommandEvent(TrackingConstants.EVENT_PRESENT_NOTIFICATION, trackerMemberMap));
		}

		AppRegistry.getCurrentActivity().showAnimatedLayer(presentationType, src, content, notificationParams, baseUrl, timeout, speedFactor);
	}


	//
	//	showAlert
	//
	public Object showAlert_spec(String inCommand) {
		return new SGCommandSpec2_0(inCommand) {
			@Override
			public boolean validate(SGWebView webView, Map<String, Object> parameterMap) {
				// Six keys are read; the first rule rejects a map without any of them.
				String title = (String) parameterMap.get("title");
				String message = (String) parameterMap.get("message");
				Double timeout = (Double) parameterMap.get("timeout");
				Map onTimeout = (Map) parameterMap.get("sgcmdOnTimeout");
				List buttons = (List) parameterMap.get("buttons");
				Map cancelButton = (Map) parameterMap.get("cancelButton");

				if (title == null && message == null && timeout == null && onTimeout
						== null && buttons == null && cancelButton == null)
					return false;
				// An on-timeout command only makes sense with a timeout, so sgcmdOnTimeout without
				// timeout fails.
				if (onTimeout != null && timeout == null) return false;
				// "buttons" is required even when a cancel button is given.
				if (buttons == null) return false;

				return true;
			}
		};
	}

	/**
	 * Shows a native alert built from title, message, buttons and an optional cancel button and
	 * timeout. buttons is used without a null check, so a call must supply it, as the spec
	 * requires.
	 */
	public void showAlert(String inCommand, Map<String, Object> hashMap, SGWebView webView) {
		String title = (String) hashMap.get("title");
		String alertMessage = (String) hashMap.get("message");
		Double timeoutValue = (Double) hashMap.get("timeout");
		Map onTimeout = (Map) hashMap.get("sgcmdOnTimeout");
		List buttons = (List) hashMap.get("buttons");
		Map cancelButton = (Map) hashMap.get("cancelButton");

		SGActivityAbstract activity = AppRegistry.getCurrentActivity();
		// intValue truncates, so a timeout of 3.7 becomes 3; a missing timeout becomes 0.
		int timeout = timeoutValue != null ? timeoutValue.intValue() : 0;

		LinkedList<AlertButton> list = new LinkedList<>();
		AlertButton alertButton;
		for (int i = 0; i < buttons.size(); i++) {
			// Each button entry must be a Map, which AlertButton reads; the list keeps the order
			// the page gave.
			alertButton = new AlertButton((Map) buttons.get(i));
			list.add(alertButton);
		}
		AlertButton cancelAlertButton = null;
		// The cancel button stays null when the key is missing.
		if (cancelButton != null) {
			cancelAlertButton = new AlertButton(cancelButton);
		}

		activity.showNativeLayer(title, alertMessage, list, cancelAlertButton, timeout, null, onTimeout);

	}


	//
	//	showTab
	//
	public Object showTab_spec(String inCommand) {
		return new SGCommandSpec2_0(inCommand) {
			@Override
			public boolean validate(SGWebView webView, Map<String, Object> parameterMap) {
				// "targetTab" is required.
				String targetTab = (String) parameterMap.get("targetTab");

				if (targetTab == null) return false;
				return true;
			}
		};
	}

	/**
	 * Switches to the named tab; the two extra arguments are passed as null.
	 */
	public void showTab(String inCommand, Map<String, Object> hashMap, SGWebView webView) {
		String targetTab = (String) hashMap.get("targetTab");

		if (targetTab != null) {

			AppRegistry.getCurrentActivity().showTab(targetTab, null, null);
		} else {
			Logger.warn(TAG, "The command 'showTab' is not valid.");
		}
	}


	//
	//	popTab
	//
	public Object popTab_spec(String inCommand) {
		return new SGCommandSpec2_0(inCommand) {
			@Override
			public boolean validate(SGWebView webView, Map<String, Object> parameterMap) {
				// Accepts every map; the handler applies the targetTab rule itself.
				return true;
			}
		};
	}

	/**
	 * Pops the top page of a tab. The event is tracked before the check; from a web view targetTab
	 * may be null, otherwise it is required.
	 */
	public void popTab(String inCommand, Map<String, Object> hashMap, SGWebView webView) {
		String targetTab = (String) hashMap.get("targetTab");

		String srcOrigin = null;
		if (webView != null) {
			srcOrigin = webView.getSource();
		}

		if (!AppConfig.trackingDisabled) {
			// here tracking COMMAND
			Map<String, Object> trackerMemberMap = new HashMap<>();
			trackerMemberMap.put(TrackingConstants.KEY_TARGET_TAB, targetTab);
			trackerMemberMap.put(TrackingConstants.KEY_SRC_ORIGIN, srcOrigin);

			EventTracker.track(PageHistory.createCommandEvent(TrackingConstants.EVENT_POP_TAB, trackerMemberMap));
		}

		if (webView != null) {

			// targetTab may be null here; the activity receives the calling web view as well.
			AppRegistry.getCurrentActivity().popTab(webView, targetTab);

		} else {
			if (targetTab != null) {

				AppRegistry.getCurrentActivity().popTab(webView, targetTab);

			} else {
				Logger.warn(TAG, "The command 'popTab' is not valid.");
			}
		}
	}


	//
	//	popTabToRoot
	//
	public Object popTabToRoot_spec(String inCommand) {
		return new SGCommandSpec2_0(inCommand) {
			@Override
			public boolean validate(SGWebView webView, Map<String, Object> parameterMap) {
				// Accepts every map; the handler applies the targetTab rule itself.
				return true;
			}
		};
	}

	/**
	 * Same rule as popTab: the event is tracked first, targetTab is optional from a web view and
	 * required otherwise.
	 */
	public void popTabToRoot(String inCommand, Map<String, Object> hashMap, SGWebView webView) {
		String targetTab = (String) hashMap.get("targetTab");

		String srcOrigin = null;
		if (webView != null) {
			srcOrigin = webView.getSource();
		}

		if (!AppConfig.trackingDisabled) {
			// here tracking COMMAND
			Map<String, Object> trackerMemberMap = new HashMap<>();
			trackerMemberMap.put(TrackingConstants.KEY_TARGET_TAB, targetTab);
			trackerMemberMap.put(TrackingConstants.KEY_SRC_ORIGIN, srcOrigin);

			EventTracker.track(PageHistory.createCommandEvent(TrackingConstants.EVENT_POP_TAB_TO_ROOT, trackerMemberMap));
		}

		if (webView != null) {

			AppRegistry.getCurrentActivity().popTabToRoot(webView, targetTab);

		} else {
			if (targetTab != null) {

				AppRegistry.getCurrentActivity().popTabToRoot(webView, targetTab);
			} else {
				Logger.warn(TAG, "The command 'popTabToRoot' is not valid.");
			}
		}
	}


	//
	//	flushTab
	//
	public Object flushTab_spec(String inCommand) {
		return new SGCommandSpec2_0(inCommand) {
			@Override
			public boolean validate(SGWebView webView, Map<String, Object> parameterMap) {
				// Accepts every map; the handler applies the targetTab rule itself.
				return true;
			}
		};
	}

	/**
	 * Same rule as popTab: the event is tracked first, targetTab is optional from a web view and
	 * required otherwise.
	 */
	public void flushTab(String inCommand, Map<String, Object> hashMap, SGWebView webView) {
		String targetTab = (String) hashMap.get("targetTab");

		String srcOrigin = null;
		if (webView != null) {
			srcOrigin = webView.getSource();
		}

		if (!AppConfig.trackingDisabled) {
			// here tracking COMMAND
			Map<String, Object> trackerMemberMap = new HashMap<>();
			trackerMemberMap.put(TrackingConstants.KEY_TARGET_TAB, targetTab);
			trackerMemberMap.put(TrackingConstants.KEY_SRC_ORIGIN, srcOrigin);

			EventTracker.track(PageHistory.createCommandEvent(TrackingConstants.EVENT_FLUSH_TAB, trackerMemberMap));
		}

		if (webView != null) {

			AppRegistry.getCurrentActivity().flushTab(webView, targetTab);
		} else {
			if (targetTab != null) {

				AppRegistry.getCurrentActivity().flushTab(webView, targetTab);
			} else {
				Logger.warn(TAG, "The command 'flushTab' is not valid.");
			}
		}
	}


	//
	//	showBackgroundMenu
	//
	public Object showBackgroundMenu_spec(String inCommand) {
		return new SGCommandSpec2_0(inCommand) {
			@Override
			public boolean validate(SGWebView webView, Map<String, Object> parameterMap) {
				String presentationType = (String) parameterMap.get("presentationType");
				String targetMenu = (String) parameterMap.get("targetMenu");

				// Both presentationType and targetMenu are required.
				if (presentationType == null || targetMenu == null) return false;
				return true;
			}
		};
	}

	/**
	 * Shows a background menu through the activity's backgroundMenuController; the handler does
	 * not repeat the spec's check.
	 */
	public void showBackgroundMenu(String inCommand, Map<String, Object> hashMap, SGWebView webView) {
		String presentationType = (String) hashMap.get("presentationType");
		String targetMenu = (String) hashMap.get("targetMenu");

		// showMenu takes the menu name first and the presentation type second, the reverse of the
		// order the keys are read.
		AppRegistry.getCurrentActivity().controllers.backgroundMenuController.showMenu(targetMenu,
				presentationType);
	}


	//
	//	setBackgroundMenu
	//
	public Object setBackgroundMenu_spec(String inCommand) {
		return new SGCommandSpec2_0(inCommand) {
			@Override
			public boolean validate(SGWebView webView, Map<String, Object> parameterMap) {
				// The presentation type comes from the "defaultPresentationType" key; src and
				// gestureRecognizer are read but not required here.
				String presentationType = (String) parameterMap.get("defaultPresentationType");
				String src = (String) parameterMap.get("src");
				String targetMenu = (String) parameterMap.get("targetMenu");
				String gestureRecognizer = (String) parameterMap.get("gestureRecognizer");

				if (presentationType == null || targetMenu == null) return false;
				return true;
			}
		};
	}

	/**
	 * Sets up a background menu from a source page. The handler checks src and
	 * defaultPresentationType, while the spec checks targetMenu and defaultPresentationType, so
	 * passing both needs all three keys.
	 */
	public void setBackgroundMenu(String inCommand, Map<String, Object> hashMap, SGWebView webView) {
		String targetMenu = (String) hashMap.get("targetMenu");
		String src = (String) hashMap.get("src");
		String defaultPresentationType = (String) hashMap.get("defaultPresentationType");
		String gestureRecognizer = (String) hashMap.get("gestureRecognizer");

		if (src != null && defaultPresentationType != null) {

			String srcOrigin = null;
			if (webView != null) {
				srcOrigin = webView.getSource();
			}

			if (!AppConfig.trackingDisabled) {
				// here tracking COMMAND
				Map<String, Object> trackerMemberMap = new HashMap<>();
				trackerMemberMap.put(TrackingConstants.KEY_SRC, src);
				trackerMemberMap.put(TrackingConstants.KEY_SRC_ORIGIN, srcOrigin);

				EventTracker.track(PageHistory.createCommandEvent(TrackingConstants.EVENT_SET_BACKGROUND_MENU, trackerMemberMap));
			}

			// gestureRecognizer and targetMenu are forwarded as given, possibly null.
			AppRegistry.getCurrentActivity().controllers.backgroundMenuController.setMenu(targetMenu,
					src, defaultPresentationType, gestureRecognizer);
		} else {
			Logger.warn(TAG, "The command 'setBackgroundMenu' is not valid.");
		}
	}


	//
	//	hideBackgroundMenu
	//
	public Object hideBackgroundMenu_spec(String inCommand) {
		return new SGCommandSpec2_0(inCommand) {
			@Override
			public boolean validate(SGWebView webView, Map<String, Object> parameterMap) {
				String targetMenu = (String) parameterMap.get("targetMenu");

				// "targetMenu" is required.
				if (targetMenu == null) return false;
				return true;
			}
		};
	}

	/**
	 * Hides the named background menu; the handler does not repeat the spec's check.
	 */
	public void hideBackgroundMenu(String inCommand, Map<String, Object> hashMap, SGWebView webView) {

		SGActivityAbstract activity = AppRegistry.getCurrentActivity();

		String targetMenu = (String) hashMap.get("targetMenu");

		activity.controllers.backgroundMenuController.hideMenu(targetMenu);
	}


	//
	//	hideMenuBar
	//
	public Object hideMenuBar_spec(String inCommand) {
		return new SGCommandSpec2_0(inCommand) {
			@Override
			public boolean validate(SGWebView webView, Map<String, Object> parameterMap) {
				String animation = (String) parameterMap.get("animation");

				// "animation" is required.
				if (animation == null) return false;
				return true;
			}
		};
	}

	/**
	 * Hides the menu bar with the given animation; there is no check in the handler.
	 */
	public void hideMenuBar(String inCommand, Map<String, Object> hashMap, SGWebView webView) {

		String animation = (String) hashMap.get("animation");

		AppRegistry.getCurrentActivity().hideMenuBar(animation);
	}


	//
	//	showMenuBar
	//
	public Object showMenuBar_spec(String inCommand) {
		return new SGCommandSpec2_0(inCommand) {
			@Override
			public boolean validate(SGWebView webView, Map<String, Object> parameterMap) {
				String animation = (String) parameterMap.get("animation");

				// "animation" is required.
				if (animation == null) return false;
				return true;
			}
		};
	}

	/**
	 * Shows the menu bar with the given animation; there is no check in the handler.
	 */
	public void showMenuBar(String inCommand, Map<String, Object> hashMap, SGWebView webView) {
		String animation = (String) hashMap.get("animation");

		AppRegistry.getCurrentActivity().showMenuBar(animation);
	}


	//
	//	setMenuBar
	//
	public Object setMenuBar_spec(String inCommand) {
		return new SGCommandSpec2_0(inCommand) {
			@Override
			public boolean validate(SGWebView webView, Map<String, Object> parameterMap) {
				String src = (String) parameterMap.get("src");

				// "src" is required.
				if (src == null) return false;
				return true;
			}
		};
	}

	/**
	 * Loads the menu bar from src; the tracking event is only recorded once src is known to be
	 * present.
	 */
	public void setMenuBar(String inCommand, Map<String, Object> hashMap, SGWebView webView) {

		String src = (String) hashMap.get("src");
		if (src != null) {

			String srcOrigin = null;
			if (webView != null) {
				srcOrigin = webView.getSource();
			}

			if (!AppConfig.trackingDisabled) {
				// here tracking COMMAND
				Map<String, Object> trackerMemberMap = new HashMap<>();
				trackerMemberMap.put(TrackingConstants.KEY_SRC, src);
				trackerMemberMap.put(TrackingConstants.KEY_SRC_ORIGIN, srcOrigin);

				EventTracker.track(PageHistory.createCommandEvent(TrackingConstants.EVENT_SET_MENU_BAR, trackerMemberMap));
			}

			AppRegistry.getCurrentActivity().loadMenuBar(src);
		} else {
			Logger.warn(TAG, "The command 'setMenuBar' is not valid.");
		}
	}


	//
	//	getLocation
	//
	public Object getLocation_spec(String inCommand) {
		return new SGCommandSpec2_0(inCommand) {
			@Override
			public boolean validate(SGWebView webView, Map<String, Object> parameterMap) {
				// Accepts every map; both parameters are optional.
				return true;
			}
		};
	}

	/**
	 * Requests a location fix through the locationController, with the reply going to the calling
	 * web view.
	 */
	public void getLocation(String inCommand, Map<String, Object> hashMap, SGWebView webView) {
		// A missing value becomes -1.0; the value is a Double and is truncated below.
		Double minAccuracy = hashMap.get("minAccuracy") != null ? (Double) hashMap.get("minAccuracy"): -1.0;

		Double timeout = hashMap.get("timeout") != null ? (Double) hashMap.get("timeout"): -1.0;

		// Both values are truncated to int, so minAccuracy 50.9 becomes 50 and a missing timeout
		// arrives as -1.
		AppRegistry.getCurrentActivity().controllers.locationController.requestLocation(webView,
			minAccuracy.intValue(), timeout.intValue());
	}


	//
	//	googleWalletStart
	//
	public Object googleWalletStart_spec(String inCommand) {
		return new SGCommandSpec2_0(inCommand) {
			@Override
			public boolean validate(SGWebView webView, Map<String, Object> parameterMap) {
				String totalPrice = (String) parameterMap.get("totalPrice");
				String currencyCode = (String) parameterMap.get("currencyCode");
				String merchantName = (String) parameterMap.get("merchantName");

				// All three keys are required; the price is handled as text throughout.
				if (totalPrice == null || currencyCode == null || merchantName == null)
					return false;
				return true;
			}
		};
	}

	/**
	 * Starts a wallet flow by asking the activity for a masked wallet for the given price,
	 * currency code and merchant name.
	 */
	public void googleWalletStart(String inCommand, Map<String, Object> hashMap, SGWebView webView) {
		String totalPrice = (String) hashMap.get("totalPrice");
		String currencyCode = (String) hashMap.get("currencyCode");
		String merchantName = (String) hashMap.get("merchantName");

		if (totalPrice != null && currencyCode != null && merchantName != null) {
			AppRegistry.getCurrentActivity().requestMaskedWallet(totalPrice, currencyCode,
				merchantName);
		} else {
			Logger.warn(TAG, "The command 'googleWalletStart' is not valid.");
		}
	}


	//
	//	googleWalletChangeMaskedWallet
	//
	public Object googleWalletChangeMaskedWallet_spec(String inCommand) {
		return new SGCommandSpec2_0(inCommand) {
			@Override
			public boolean validate(SGWebView webView, Map<String, Object> parameterMap) {
				String googleTransactionId = (String) parameterMap.get("googleTransactionId");

				// "googleTransactionId" is required.
				if (googleTransactionId == null) return false;
				return true;
			}
		};
	}

	/**
	 * Asks the activity to change the masked wallet for a transaction.
	 */
	public void googleWalletChangeMaskedWallet(String inCommand, Map<String, Object> hashMap, SGWebView webView) {
		String googleTransactionId = (String) hashMap.get("googleTransactionId");

		if (googleTransactionId != null) {
			AppRegistry.getCurrentActivity().changeMaskedWallet(googleTransactionId);
		} else {
			// This command logs through android.util.Log instead of Logger.
			Log.e(TAG, "The command 'googleWalletChangeMaskedWallet' is not valid.");
		}
	}


	//
	//	googleWalletSendFullWalletRequest
	//
	public Object googleWalletSendFullWalletRequest_spec(String inCommand) {
		return new SGCommandSpec2_0(inCommand) {
			@Override
			public boolean validate(SGWebView webView, Map<String, Object> parameterMap) {
				String lineItems = (String) parameterMap.get("lineItems");
				String googleTransactionId = (String) parameterMap.get("googleTransactionId");
				String totalPrice = (String) parameterMap.get("totalPrice");
				String currencyCode = (String) parameterMap.get("currencyCode");

				// All four keys are required; lineItems is a String, not a List.
				if (lineItems == null || googleTransactionId == null || totalPrice == null
					|| currencyCode == null)
					return false;
				return true;
			}
		};
	}

	/**
	 * Requests the full wallet for a transaction; all four values are passed on as text.
	 */
	public void googleWalletSendFullWalletRequest(String inCommand, Map<String, Object> hashMap, SGWebView webView) {
		String lineItems = (String) hashMap.get("lineItems");
		String googleTransactionId = (String) hashMap.get("googleTransactionId");
		String totalPrice = (String) hashMap.get("totalPrice");
		String currencyCode = (String) hashMap.get("currencyCode");

		if (lineItems != null && googleTransactionId != null && totalPrice != null
			&& currencyCode != null) {
			AppRegistry.getCurrentActivity().requestFullWallet(lineItems, googleTransactionId,
				totalPrice, currencyCode);
		} else {
			Logger.warn(TAG, "The command 'googleWalletSendFullWalletRequest' is not valid.");
		}
	}


	//
	//	googleWalletEnd
	//
	public Object googleWalletEnd_spec(String inCommand) {
		return new SGCommandSpec2_0(inCommand) {
			@Override
			public boolean validate(SGWebView webView, Map<String, Object> parameterMap) {
				String googleTransactionId = (String) parameterMap.get("googleTransactionId");
				Boolean success = (Boolean) parameterMap.get("success");

				// Both the transaction id and the success flag are required.
				if (googleTransactionId == null || success == null) return false;
				return true;
			}
		};
	}

	/**
	 * Reports how a wallet transaction ended; only success and the transaction id reach the
	 * activity.
	 */
	public void googleWalletEnd(String inCommand, Map<String, Object> hashMap, SGWebView webView) {
		String googleTransactionId = (String) hashMap.get("googleTransactionId");
		hashMap.get("errorReason");
		hashMap.get("errorReasonDetailed");
		Boolean success = (Boolean) hashMap.get("success");

		if (success != null && googleTransactionId != null) {
			// booleanValue is safe because the success flag was checked for null just above.
			AppRegistry.getCurrentActivity().notifyWalletTransaction(success.booleanValue(), googleTransactionId);
		} else {
			Logger.warn(TAG, "The command 'googleWalletEnd' is not valid.");
		}
	}


	//
	//	toggleKeyboard
	//
	public Object toggleKeyboard_spec(String inCommand) {
		return new SGCommandSpec2_0(inCommand) {
			@Override
			public boolean validate(SGWebView webView, Map<String, Object> parameterMap) {
				Boolean mode = (Boolean) parameterMap.get("mode");

				// "mode" is required as a Boolean.
				if (mode == null) return false;
				return true;
			}
		};
	}

	/**
	 * Shows or hides the keyboard by the Boolean mode; the call must come from a web view.
	 */
	public void toggleKeyboard(String inCommand, Map<String, Object> hashMap, SGWebView webView) {
		final String commandname = "toggleKeyboard";

		Boolean mode = (Boolean) hashMap.get("mode");

		if (webView != null) {

			if (mode != null) {

				AppRegistry.getCurrentActivity().toggleKeyboard(mode);
			} else {
				Logger.warn(TAG, "The command 'toggleKeyboard' is not valid.");
			}

		} else {

			ErrorLogger.report(TAG, "The command '" + commandname + "' can only be called from a WebView.");
		}
	}


	//
	//	clearCache
	//
	public Object clearCache_spec(String inCommand) {
		return new SGCommandSpec2_0(inCommand) {
			@Override
			public boolean validate(SGWebView webView, Map<String, Object> parameterMap) {
				// No parameters are read, so every map passes.
				return true;
			}
		};
	}

	/**
	 * Clears the web view cache through the activity; both key arguments are null and webView may
	 * be null.
	 */
	public void clearCache(String inCommand, Map<String, Object> hashMap, SGWebView webView) {
		AppRegistry.getCurrentActivity().clearWebViewCacheForKeys(webView, null, null);
	}


	//
	//	setPage
	//
	public Object setPage_spec(String inCommand) {
		return new SGCommandSpec2_0(inCommand) {
			@Override
			public boolean validate(SGWebView webView, Map<String, Object> parameterMap) {
				String pageId = (String) parameterMap.get("pageId");
				String content = (String) parameterMap.get("content");
				String baseUrl = (String) parameterMap.get("baseUrl");

				// pageId, content and baseUrl are required; bucket and maxAge are optional.
				if (pageId == null || content == null || baseUrl == null) return false;
				return true;
			}
		};
	}

	/**
	 * Stores a page's content under pageId for later use, with an optional bucket and maximum age.
	 */
	public void setPage(String inCommand, Map<String, Object> hashMap, SGWebView webView) {
		String pageId = (String) hashMap.get("pageId");
		String content = (String) hashMap.get("content");
		String baseUrl = (String) hashMap.get("baseUrl");
		String bucket = (String) hashMap.get("bucket");
		Double maxAgeValue = (Double) hashMap.get("maxAge");

		// A missing maxAge leaves 0, which storePage then receives.
		long maxAge = 0;
		if (maxAgeValue != null) {
			double maxAgeInMilliseconds = maxAgeValue.doubleValue();
			// Math.round gives a long, so a maxAge of 60000.4 becomes 60000.
			maxAge = Math.round(maxAgeInMilliseconds);
		}

		if (pageId != null && content != null && baseUrl != null) {

			String srcOrigin = null;
			if (webView != null) {
				srcOrigin = webView.getSource();
			}

			if (!AppConfig.trackingDisabled) {
				// here tracking COMMAND
				Map<String, Object> trackerMemberMap = new HashMap<>();
				trackerMemberMap.put(TrackingConstants.KEY_PAGE_ID, pageId);
				trackerMemberMap.put(TrackingConstants.KEY_BASE_URL, baseUrl);
				// The raw Double is tracked, so a missing maxAge is tracked as null rather than 0.
				trackerMemberMap.put(TrackingConstants.KEY_MAX_AGE, maxAgeValue);
				trackerMemberMap.put(TrackingConstants.KEY_PAGE_FLAG, false);
				trackerMemberMap.put(TrackingConstants.KEY_SRC_ORIGIN, srcOrigin);

				EventTracker.track(PageHistory.createCommandEvent(TrackingConstants.EVENT_SET_PAGE, trackerMemberMap));
			}

			// storePage takes baseUrl before content, the reverse of the order they are read
			// above.
			AppRegistry.getCurrentActivity().storePage(pageId, baseUrl, content, bucket, maxAge);

		} else {
			Logger.warn(TAG, "The command 'setPage' is not valid.");
		}
	}


	//
	//	refreshPage
	//
	public Object refreshPage_spec(String inCommand) {
		return new SGCommandSpec2_0(inCommand) {
			@Override
			public boolean validate(SGWebView webView, Map<String, Object> parameterMap) {
				// Accepts every map; the handler needs only the web view.
				return true;
			}
		};
	}

	/**
	 * Reloads the calling web view after tracking it; without a web view an error is reported.
	 */
	public void refreshPage(String inCommand, Map<String, Object> hashMap, SGWebView webView) {
		if (webView != null) {

			String srcOrigin = null;
			if (webView != null) {
				srcOrigin = webView.getSource();
			}

			if (!AppConfig.trackingDisabled) {
				// here tracking COMMAND
				Map<String, Object> trackerMemberMap = new HashMap<>();
				trackerMemberMap.put(TrackingConstants.KEY_SRC_ORIGIN, srcOrigin);

				EventTracker.track(PageHistory.createCommandEvent(TrackingConstants.EVENT_REFRESH_PAGE, trackerMemberMap));
			}

			SGActivityAbstract activity = AppRegistry.getCurrentActivity();
			activity.refreshWebView(webView);

		} else {
			// error
			ErrorLogger.report(TAG, "The command 'refreshPage' can only be called from a WebView.");
		}
	}


	//
	//	preloadView
	//
	public Object preloadView_spec(String inCommand) {
		return new SGCommandSpec2_0(inCommand) {
			@Override
			public boolean validate(SGWebView webView, Map<String, Object> parameterMap) {
				String src = (String) parameterMap.get("src");

				if (src == null) return false;
				// "src" is required.
				return true;
			}
		};
	}

	/**
	 * Asks the preloadController to prepare a preview of src.
	 */
	public void preloadView(String inCommand, Map<String, Object> hashMap, SGWebView webView) {
		String src = (String) hashMap.get("src");

		if (src != null) {

			String srcOrigin = null;
			if (webView != null) {
				srcOrigin = webView.getSource();
			}

			if (!AppConfig.trackingDisabled) {
				// here tracking COMMAND
				Map<String, Object> trackerMemberMap = new HashMap<>();
				// The tracked src is the value as given, before it is resolved below.
				trackerMemberMap.put(TrackingConstants.KEY_SRC, src);
				trackerMemberMap.put(TrackingConstants.KEY_SRC_ORIGIN, srcOrigin);

				EventTracker.track(PageHistory.createCommandEvent(TrackingConstants.EVENT_PRELOAD_VIEW, trackerMemberMap));
			}

			// src is resolved only when UrlUtils says it needs it; otherwise it is used as is.
			AppRegistry.getCurrentActivity().controllers.preloadController.
					createPreview(UrlUtils.needsResolving(src) ? UrlUtils.resolve(src) : src);

		} else {
			Logger.warn(TAG, "The command 'preloadView' is not valid.");
		}
	}


	//
	//	dataResponse
	//
	public Object dataResponse_spec(String inCommand) {
		return new SGCommandSpec2_0(inCommand) {
			@Override
			public boolean validate(SGWebView webView, Map<String, Object> parameterMap) {
				String serial = (String) parameterMap.get("serial");
				Double status = (Double) parameterMap.get("status");
				String body = (String) parameterMap.get("body");
				String bodyContentType = (String) parameterMap.get("bodyContentType");

				// A map with "status" passes; without status it needs serial, body and
				// bodyContentType together.
				if (status == null && (serial == null || body == null || bodyContentType == null))
					return false;
				return true;
			}
		};
	}

	/**
	 * Passes a data response to the dataController. It must not come from a web view, the opposite
	 * of most commands here.
	 */
	public void dataResponse(String inCommand, Map<String, Object> hashMap, SGWebView webView) {
		hashMap.get("pageId");
		String serial = (String) hashMap.get("serial");
		Double status = (Double) hashMap.get("status");
		String body = (String) hashMap.get("body");
		String bodyContentType = (String) hashMap.get("bodyContentType");
		Double maxAge = (Double) hashMap.get("maxAge");
		hashMap.get("bucket");

		if (maxAge == null) {
			maxAge = 0.0;
		}

		if (webView == null) {
			// Only a response with a status is handled, so a map that passed validation without
			// status still ends in a warning here.
			if (status != null) {
				SGActivityAbstract activity = AppRegistry.getCurrentActivity();

				// The status is truncated to int, so 200.0 becomes 200.
				int statusCode = status.intValue();
				maxAge.intValue();
				// serial, body and bodyContentType are forwarded as they are and may be null.
				activity.controllers.dataController.handleResponse(serial, statusCode, body, bodyContentType);

			} else {
				Logger.warn(TAG, "The command 'dataResponse' is not valid.");
			}
		} else {
			// error
			ErrorLogger.report(TAG, "The command 'dataResponse' can not be called from a WebView.");
		}
	}


	//
	//	sendDataRequest
	//
	public Object sendDataRequest_spec(String inCommand) {
		return new SGCommandSpec2_0(inCommand) {
			@Override
			public boolean validate(SGWebView webView, Map<String, Object> parameterMap) {
				String serial = (String) parameterMap.get("serial");
				String src = (String) parameterMap.get("src");

				// Both branches require src and serial, so the rule is the same with or without a
				// web view.
				if (webView != null) {
					if (src == null || serial == null) return false;
				} else if (src == null || serial == null) return false;

				return true;
			}
		};
	}

	/**
	 * Sends a data request for the calling web view, tagged so the reply can be matched to that
	 * view and serial.
	 */
	public void sendDataRequest(String inCommand, Map<String, Object> hashMap, SGWebView webView) {
		String serial = (String) hashMap.get("serial");
		String src = (String) hashMap.get("src");
		Boolean noCache = (hashMap.get("noCache") == Boolean.TRUE);
		String body = (String) hashMap.get("body");
		String bodyContentType = (String) hashMap.get("bodyContentType");

		if (webView != null) {

			if (src != null && serial != null) {
				SGActivityAbstract activity = AppRegistry.getCurrentActivity();

				// A src that needs resolving is replaced by its resolved form before the request
				// is sent.
				src = UrlUtils.needsResolving(src) ? UrlUtils.resolve(src) : src;

				String wvStamp;
				// The stamp joins the web view's unique id and the serial with a colon, for
				// example "12" and "3" give "12:3", so two web views using the same serial get
				// different stamps.
				wvStamp = webView.getUniqueIdAsString() + ":" + serial;

				activity.controllers.dataRequestController.sendRequest(wvStamp, src, body, bodyContentType);

			} else {
				Logger.warn(TAG, "The command 'sendDataRequest' is not valid.");
			}

		} else {
			// error
			ErrorLogger.report(TAG, "The command 'sendDataRequest' can only be called from a WebView.");
		}
	}


	//
	//	setVariable
	//
	public Object setVariable_spec(String inCommand) {
		return new SGCommandSpec2_0(inCommand) {
			@Override
			public boolean validate(SGWebView webView, Map<String, Object> parameterMap) {
				String name = (String) parameterMap.get("name");
				String value = (String) parameterMap.get("value");

				// Both name and value are required as Strings.
				if (name == null || value == null) return false;
				return true;
			}
		};
	}

	/**
	 * Stores a named variable in the activity's cache; it must not come from a web view. The
	 * handler only checks name, so value may reach storeCacheEntry as null.
	 */
	public void setVariable(String inCommand, Map<String, Object> hashMap, SGWebView webView) {
		final String commandname = "setVariable";
		if (webView == null) {
			String name = (String) hashMap.get("name");
			String value = (String) hashMap.get("value");

			if (name != null) {

				AppRegistry.getCurrentActivity().storeCacheEntry(name, value);
			} else {
				Logger.warn(TAG, "The command 'setVariable is not valid.");
			}
		} else {
			// error
			ErrorLogger.report(TAG, "The command '" + commandname + "' can not be called from a WebView.");
		}
	}


	//
	//	setAutologinKey
	//
	public Object setAutologinKey_spec(String inCommand) {
		return new SGCommandSpec2_0(inCommand) {
			@Override
			public boolean validate(SGWebView webView, Map<String, Object> parameterMap) {
				String key = (String) parameterMap.get("key");

				// "key" is required.
				if (key == null) return false;
				return true;
			}
		};
	}

	/**
	 * Stores the auto-login key through the activity.
	 */
	public void setAutologinKey(String inCommand, Map<String, Object> hashMap, SGWebView webView) {
		String key = (String) hashMap.get("key");

		if (key == null) {
			// A missing key becomes the four-letter text "null", so storeAutoLoginKey never
			// receives a null reference.
			key = "null";
		}
		AppRegistry.getCurrentActivity().storeAutoLoginKey(key);
	}


	//
	//	startMonitoringResources
	//
	public Object startMonitoringResources_spec(String inCommand) {
		return new SGCommandSpec2_0(inCommand) {
			@Override
			public boolean validate(SGWebView webView, Map<String, Object> parameterMap) {
				// No parameters are read, so every map passes.
				return true;
			}
		};
	}

	/**
	 * Starts a new resource monitor and nests it inside the currently active one, using the
	 * MonitorRegistry kept on the activity's controllers.
	 */
	public void startMonitoringResources(String inCommand, Map<String, Object> hashMap, SGWebView webView) {

		SGActivityAbstract activity = AppRegistry.getCurrentActivity();

		MonitorRegistry monitorRegistry = activity.controllers.monitorRegistry;

		// The registry is registered under "sgResourceMonitor" on each call, before the monitor is
		// created.
		AppRegistry.notificationCenter.register("sgResourceMonitor", monitorRegistry);

		ResourceMonitor monitor = new ResourceMonitor();

		Logger.info(monitorRegistry.tag, "Created resourceMonitor: " + monitor);

		// nest the new monitor into the currently active one
		if (monitorRegistry.monitorStack.size() > 0) {
			monitorRegistry.monitorStack.lastElement().addEntry(monitor);
			Logger.debug(monitorRegistry.tag,
				"Added to: " + String.valueOf(monitorRegistry.monitorStack.lastElement()));
		}
		// The new monitor becomes the top of the stack and is also added to the list of all
		// monitors.
		monitorRegistry.monitorStack.add(monitor);
		monitorRegistry.monitors.add(monitor);

	}


	//
	//	stopMonitoringResources
	//
	public Object stopMonitoringResources_spec(String inCommand) {
		return new SGCommandSpec2_0(inCommand) {
			@Override
			public boolean validate(SGWebView webView, Map<String, Object> parameterMap) {
				List onCompletion = (List) parameterMap.get("onCompletion");

				// "onCompletion" is required as a List.
				if (onCompletion == null) return false;
				return true;
			}
		};
	}

	/**
	 * Stops resource monitoring through the activity and hands it the completion commands.
	 */
	public void stopMonitoringResources(String inCommand, Map<String, Object> hashMap, SGWebView webView) {

		List onCompletion = (List) hashMap.get("onCompletion");

		if (onCompletion != null) {

			SGActivityAbstract activity = AppRegistry.getCurrentActivity();


			// The third argument is always 0.0 from this command.
			activity.stopMonitoringResources(webView, onCompletion, 0.0);

		} else {
			Logger.warn(TAG, "The command 'stopMonitoringResources' is not valid.");
		}
	}


	//
	//	setViewProperties
	//
	public Object setViewProperties_spec(String inCommand) {
		return new SGCommandSpec2_0(inCommand) {
			@Override
			public boolean validate(SGWebView webView, Map<String, Object> parameterMap) {
				// Accepts every map; the handler needs only the web view.
				return true;
			}
		};
	}

	/**
	 * Passes the whole parameter map, not a sub-key, to the backgroundMenuController as view
	 * properties; the call must come from a web view.
	 */
	public void setViewProperties(String inCommand, Map<String, Object> hashMap, SGWebView webView) {
		if (webView != null) {
			Map properties = hashMap;
			if (properties != null) {
				AppRegistry.getCurrentActivity().controllers.backgroundMenuController.setViewProperties(properties);
			} else {
				Logger.warn(TAG, "The command 'setViewProperties' has no parameter. Parameters is null");
			}
		} else {
			// error
			ErrorLogger
				.report(TAG, "The command 'setViewProperties' can only be called from a WebView.");
		}
	}


	//
	//	setFlashlightMode
	//
	public Object setFlashlightMode_spec(String inCommand) {
		return new SGCommandSpec2_0(inCommand) {
			@Override
			public boolean validate(SGWebView webView, Map<String, Object> parameterMap) {
				String mode = (String) parameterMap.get("mode");

				// "mode" is required as a String.
				if (mode == null) return false;
				return true;
			}
		};
	}

	/**
	 * Sets the flashlight mode through the activity; the mode text is forwarded as is.
	 */
	public void setFlashlightMode(String inCommand, Map<String, Object> hashMap, SGWebView webView) {

		String mode = (String) hashMap.get("mode");
		if (mode != null) {

			AppRegistry.getCurrentActivity().setFlashMode(mode);
		} else {
			Logger.warn(TAG, "The command 'setFlashlightMode' is not valid.");
		}
	}


	//
	//	startScanner
	//
	public Object startScanner_spec(String inCommand) {
		return new SGCommandSpec2_0(inCommand) {
			@Override
			public boolean validate(SGWebView webView, Map<String, Object> parameterMap) {
				// No parameters are read, so every map passes.
				return true;
			}
		};
	}

	/**
	 * Starts the scanner only for a caller web view; otherwise it logs a warning rather than
	 * reporting an error.
	 */
	public void startScanner(String inCommand, Map<String, Object> hashMap, SGWebView webView) {

		if (webView != null) {

			AppRegistry.getCurrentActivity().startScanner();
		} else {
			Logger.warn(TAG, "The command 'startScanner' is not valid.");
		}
	}


	//
	//	stopScanner
	//
	public Object stopScanner_spec(String inCommand) {
		return new SGCommandSpec2_0(inCommand) {
			@Override
			public boolean validate(SGWebView webView, Map<String, Object> parameterMap) {
				// No parameters are read, so every map passes.
				return true;
			}
		};
	}

	/**
	 * Stops the scanner only for a caller web view; otherwise it logs a warning.
	 */
	public void stopScanner(String inCommand, Map<String, Object> hashMap, SGWebView webView) {

		if (webView != null) {

			AppRegistry.getCurrentActivity().stopScanner();
		} else {
			Logger.warn(TAG, "The command 'stopScanner' is not valid.");
		}

	}


	//
	//	openScanner
	//
	public Object openScanner_spec(String inCommand) {
		return new SGCommandSpec2_0(inCommand) {
			@Override
			public boolean validate(SGWebView webView, Map<String, Object> parameterMap) {
				String src = (String) parameterMap.get("src");

				// "src" is required.
				if (src == null) return false;
				return true;
			}
		};
	}

	/**
	 * Opens the barcode scanner with src, the event parameters as a JSON string and an optional
	 * animation.
	 */
	public void openScanner(String inCommand, Map<String, Object> hashMap, SGWebView webView) {
		String src = (String) hashMap.get("src");
		Object extras = hashMap.get("eventParams");
		String parameters = null;
		if (extras != null) {
			// Gson turns the event parameters into JSON text; when the key is missing, null is
			// passed instead.
			parameters = new Gson().toJson(extras);
		}
		String animation = (String) hashMap.get("animation");

		if (src != null) {

			// animation may be null; the last argument is always null from this command.
			AppRegistry.getCurrentActivity().startBarcodeScanner(src, parameters, animation, null);
		} else {
			Logger.warn(TAG, "The command 'openScanner' is not valid.");
		}
	}


	//
	//	closeScanner
	//
	public Object closeScanner_spec(String inCommand) {
		return new SGCommandSpec2_0(inCommand) {
			@Override
			public boolean validate(SGWebView webView, Map<String, Object> parameterMap) {
				String animation = (String) parameterMap.get("animation");

				// "animation" is required.
				if (animation == null) return false;
				return true;
			}
		};
	}

	/**
	 * Closes the scanner with the given animation after tracking the command; the handler does not
	 * recheck the animation.
	 */
	public void closeScanner(String inCommand, Map<String, Object> hashMap, SGWebView webView) {

		String srcOrigin = null;
		if (webView != null) {
			srcOrigin = webView.getSource();
		}

		if (!AppConfig.trackingDisabled) {
			// here tracking COMMAND
			Map<String, Object> trackerMemberMap = new HashMap<>();
			trackerMemberMap.put(TrackingConstants.KEY_SRC_ORIGIN, srcOrigin);

			EventTracker.track(PageHistory.createCommandEvent(TrackingConstants.EVENT_CLOSE_SCANNER, trackerMemberMap));
		}

		String animation = (String) hashMap.get("animation");

		// The animation is forwarded as the scanner command's argument.
		AppRegistry.getCurrentActivity().sendScannerCommand(animation);
	}

}
