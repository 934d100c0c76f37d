/*
 * Extends the 1.0 command handler with command pairs: a *_spec method returns a map of prefixed
 * parameter names to the value types that the same-named command method reads from its params map.
 * The command methods pull their values out with casts and check the ones they need. Most then
 * post a tracking event through EventBus, carrying the calling web view's source, when
 * AppConfig.debug is false. They then delegate the real work to the activity from
 * AppRegistry.getCurrentActivity(). Invalid calls only log a warning, and a few commands do
 * nothing beyond logging or nothing at all.
 */
package com.telbero.android.lib.controller.cmdhandler;

import android.util.Log;

import com.events.bus.EventBus;
import com.google.gson.Gson;
import com.telbero.android.app.AppRegistry;
import com.telbero.android.lib.config.AppConfig;
import com.telbero.android.lib.controller.tracking.events.CommandConstants;
import com.telbero.android.lib.controller.tracking.events.factory.EventFactory;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SGCommandHandler_1_1 extends SGCommandHandler_1_0
{
	//CS:OFF FinalClass
	private String TAG = this.getClass().getSimpleName();

	@Override
	public Object clearCache_spec(String cmd)
	{
		// A spec key without prefix is required, a "+" or "!" prefix marks it optional, and the
		// mapped class is the expected value type.
		Map<String, Object> params = new HashMap<String, Object>()
		{{
				put("+keys", List.class);
			}};

		return params;
	}

	@Override
	public void clearCache(String cmd, Map<String, Object> params, SGWebView sgWebView)
	{
		// The cast does not check the element types, and a missing entry is not rejected: null
		// then reaches both the tracking data and the activity.
		List<String> keys = (List<String>) params.get("keys");

		// A null web view is tolerated here and only yields a null view source in the tracking
		// data.
		String viewSrc = (sgWebView != null ? sgWebView.getSource() : null);

		// Tracking is skipped in debug builds, but the cache clearing below runs in both cases.
		if (!AppConfig.debug)
		{
			Map<String, Object> data = new HashMap<>();
			data.put(CommandConstants.KEYS, keys);
			data.put(CommandConstants.VIEW_SRC, viewSrc);

			EventBus.post(EventFactory.create(CommandConstants.CLEAR_CACHE, data));
		}

		AppRegistry.getCurrentActivity().clearWebViewCacheForKeys(sgWebView, keys, null);
	}

	@Override
	public Object stopMonitoringResources_spec(String cmd)
	{
		Map<String, Object> params = new HashMap<String, Object>()
		{{
				put("+onCompletion", List.class);
				put("!timeout", Double.class);
			}};

		return params;
	}

	@Override
	public void stopMonitoringResources(String cmd, Map<String, Object> params, SGWebView sgWebView)
	{
		List<Map<String, Object>> onCompletion = (List<Map<String, Object>>) params.get("onCompletion");

		// Defaults to zero when no timeout is given; for example, params without "timeout" pass
		// 0.0 to the activity, while a timeout of 2.5 passes 2.5.
		Double timeout = 0d;

		if (params.get("timeout") != null)
		{
			timeout = (Double) params.get("timeout");
		}

		// Only the completion commands are checked; without them nothing is stopped and a warning
		// is logged.
		if (onCompletion != null)
		{
			AppRegistry.getCurrentActivity().stopMonitoringResources(sgWebView, onCompletion, timeout);
		}
		else
		{
			Log.w(TAG, "The command 'stopMonitoringResources' is not valid");
		}
	}

	public Object performCommandsAfterDelay_spec(String cmd)
	{
		Map<String, Object> params = new HashMap<String, Object>()
		{{
				put("+cmds", List.class);
				put("+delay", Double.class);
			}};

		return params;
	}

	public void performCommandsAfterDelay(String cmd, Map<String, Object> params, SGWebView sgWebView)
	{
		List<Map<String, Object>> cmds = (List<Map<String, Object>>) params.get("cmds");
		Double delay = (Double) params.get("delay");

		// Both values must be present; otherwise no command is scheduled and only a warning is
		// logged.
		if (cmds != null && delay != null)
		{
			AppRegistry.getCurrentActivity().performCommandsAfterDelay(sgWebView, cmds, delay);
		}
		else
		{
			Log.w(TAG, "The command 'performCommandsAfterDelay' is not valid.");
		}
	}

	public Object setConnectionLossMonitoringEnabled_spec(String cmd)
	{
		Map<String, Object> params = new HashMap<String, Object>()
		{{
				put("+enabled", Double.class);
			}};

		return params;
	}

	/**
	 * Accepts the command but does nothing except log a warning.
	 */
	public void setConnectionLossMonitoringEnabled(String cmd, Map<String, Object> params, SGWebView sgWebView)
	{
		Log.w(TAG, "There is no implementation for command 'setConnectionLossMonitoringEnabled' in this version.");
	}

	public Object terminateApp_spec(String cmd)
	{
		// An empty anonymous HashMap subclass: the command takes no parameters.
		return new HashMap<String, Object>()
		{
		};
	}

	public void terminateApp(String cmd, Map<String, Object> params, SGWebView sgWebView)
	{
		Log.w(TAG, "There is no implementation for command 'terminateApp' in this version.");
	}

	public Object cleanTab_spec(String cmd)
	{
		Map<String, Object> params = new HashMap<String, Object>()
		{{
				put("+targetTab", String.class);
			}};

		return params;
	}

	public void cleanTab(String cmd, Map<String, Object> params, SGWebView sgWebView)
	{

		// targetTab is not checked, so a missing value is passed as null to tracking and to the
		// view controller.
		String targetTab = (String) params.get("targetTab");

		String viewSrc = (sgWebView != null ? sgWebView.getSource() : null);

		if (!AppConfig.debug)
		{
			Map<String, Object> data = new HashMap<>();
			data.put(CommandConstants.TARGET_TAB, targetTab);
			data.put(CommandConstants.VIEW_SRC, viewSrc);

			EventBus.post(EventFactory.create(CommandConstants.CLEAR_TAB, data));
		}

		// Goes through the activity's viewController field rather than a method on the activity.
		AppRegistry.getCurrentActivity().viewController.cleanTab(sgWebView, targetTab);
	}

	@Override
	public Object showTab_spec(String cmd)
	{
		Map<String, Object> params = new HashMap<String, Object>()
		{{
				put("+targetTab", String.class);
				put("!transition", String.class);
				put("!speedFactor", Double.class);
			}};

		return params;
	}

	@Override
	public void showTab(String cmd, Map<String, Object> params, SGWebView sgWebView)
	{
		String targetTab = (String) params.get("targetTab");
		String transition = (String) params.get("transition");
		Double speedFactor = (Double) params.get("speedFactor");

		// The speed factor is handed on as the Double's string form; for example, 1.5 becomes
		// "1.5" and 2 becomes "2.0", and an absent value stays null.
		String speedFactorString = null;

		if (speedFactor != null)
		{
			speedFactorString = speedFactor.toString();
		}

		// Only targetTab is required; transition and the speed factor string may be null when they
		// reach the activity.
		if (targetTab != null)
		{
			String viewSrc = (sgWebView != null ? sgWebView.getSource() : null);

			if (!AppConfig.debug)
			{
				// The speed factor is not part of the tracking data.
				Map<String, Object> data = new HashMap<>();
				data.put(CommandConstants.TARGET_TAB, targetTab);
				data.put(CommandConstants.TRANSITION, transition);
				data.put(CommandConstants.VIEW_SRC, viewSrc);

				EventBus.post(EventFactory.create(CommandConstants.SHOW_TAB, data));
			}
			AppRegistry.getCurrentActivity().showTab(targetTab, transition, speedFactorString);
		}
		else
		{
			Log.w(TAG, "The command 'showTab' is not valid.");
		}
	}

	@Override
	public Object openPage_spec(String cmd)
	{
		Map<String, Object> params = new HashMap<String, Object>()
		{{
				put("+src", String.class);
				put("!targetTab", String.class);
				put("!title", String.class);
				put("!previewSrc", String.class);
				put("!previewParams", Map.class);
				put("!navigationBarParams", Map.class);
				put("!emulateBrowser", Boolean.class);
				put("!animated", Boolean.class);
			}};

		return params;
	}

	@Override
	public void openPage(String cmd, Map<String, Object> params, SGWebView sgWebView)
	{
		String src = (String) params.get("src");
		String targetTab = (String) params.get("targetTab");
		String title = (String) params.get("title");
		String previewSrc = (String) params.get("previewSrc");

		Map<String, Object> previewParamsMap = (Map) params.get("previewParams");
		Map<String, Object> navigationBarParamsMap = (Map) params.get("navigationBarParams");

		JSONObject previewParams;
		JSONObject navigationBarParams;

		// A missing nested object becomes an empty JSONObject, so the activity never receives null
		// for previewParams or navigationBarParams.
		if (previewParamsMap != null)
		{
			previewParams = new JSONObject(previewParamsMap);
		}
		else
		{
			previewParams = new JSONObject();
		}

		if (navigationBarParamsMap != null)
		{
			navigationBarParams = new JSONObject(navigationBarParamsMap);
		}
		else
		{
			navigationBarParams = new JSONObject();
		}

		Boolean emulateBrowser = (Boolean) params.get("emulateBrowser");
		Boolean animated = (Boolean) params.get("animated");

		// Absent flags default to false; params holding only src give emulatesBrowser false and
		// isAnimated false.
		boolean emulatesBrowser = (emulateBrowser != null ? emulateBrowser : false);
		boolean isAnimated = (animated != null ? animated : false);

		// src is the only value checked; without it nothing is tracked or opened.
		if (src != null)
		{
			String viewSrc = (sgWebView != null ? sgWebView.getSource() : null);

			if (!AppConfig.debug)
			{
				// Only the string values are tracked; the preview and navigation bar maps and the
				// two flags are left out.
				Map<String, Object> data = new HashMap<>();
				data.put(CommandConstants.SRC, src);
				data.put(CommandConstants.TITLE, title);
				data.put(CommandConstants.PREVIEW_SRC, previewSrc);
				data.put(CommandConstants.TARGET_TAB, targetTab);
				data.put(CommandConstants.VIEW_SRC, viewSrc);

				EventBus.post(EventFactory.create(CommandConstants.OPEN_PAGE, data));
			}

			AppRegistry.getCurrentActivity()
					.openPage(sgWebView, src, targetTab, title, previewSrc, previewParams, navigationBarParams,
							emulatesBrowser, isAnimated);
		}
		else
		{
			Log.w(TAG, "The command 'openPage' is not valid.");

		}
	}

	public Object setPreferredStatusBarStyle_spec(String cmd)
	{
		Map<String, Object> params = new HashMap<String, Object>()
		{{
				put("+preferredStyle", String.class);
			}};
		return params;
	}

	public void setPreferredStatusBarStyle(String cmd, Map<String, Object> params, SGWebView sgWebView)
	{
		// currently nothing...
	}

	@Override
	public Object openScanner_spec(String cmd)
	{
		Map<String, Object> params = new HashMap<String, Object>()
		{{
				put("+src", String.class);
				put("!eventParams", Object.class);
				put("!animation", String.class);
				put("!modes", Map.class);
			}};

		return params;
	}

	@Override
	public void openScanner(String cmd, Map<String, Object> params, SGWebView sgWebView)
	{
		String src = (String) params.get("src");
		Object eventParamsObj = params.get("eventParams");

		String eventParamsString = null;

		// eventParams may be any JSON value; Gson turns it back into a JSON string for the
		// scanner, so a map with id 7.0 becomes {"id":7.0}.
		if (eventParamsObj != null)
		{
			eventParamsString = new Gson().toJson(eventParamsObj);
		}

		String animation = (String) params.get("animation");

		// The raw modes map goes both into the tracking data and to the scanner.
		Map<String, Object> modes = (Map) params.get("modes");

		if (src != null)
		{
			String viewSrc = (sgWebView != null ? sgWebView.getSource() : null);

			if (!AppConfig.debug)
			{
				Map<String, Object> data = new HashMap<>();
				data.put(CommandConstants.SRC, src);
				data.put(CommandConstants.MODES, modes);
				data.put(CommandConstants.VIEW_SRC, viewSrc);

				EventBus.post(EventFactory.create(CommandConstants.OPEN_SCANNER, data));
			}

			AppRegistry.getCurrentActivity().startBarcodeScanner(src, eventParamsString,
					animation, modes);
		}
		else
		{
			Log.w(TAG, "The command 'openScanner' is not valid.");
		}
	}

	public Object scannerCaptureImage_spec(String cmd)
	{
		Map<String, Object> params = new HashMap<String, Object>()
		{{
				put("+requestId", String.class);
				put("+height", Double.class);
				put("+width", Double.class);
				put("+format", String.class);
			}};

		return params;
	}

	public void scannerCaptureImage(String cmd, Map<String, Object> params, SGWebView sgWebView)
	{
		String requestId = (String) params.get("requestId");
		Double height = (Double) params.get("height");
		Double width = (Double) params.get("width");
		String format = (String) params.get("format");

		// Unlike the other commands in this class, this one also requires a calling web view;
		// format is not checked and may be null.
		if (sgWebView != null && requestId != null && height != null && width != null)
		{
			// intValue truncates toward zero, so a width of 320.9 becomes 320; note that width is
			// passed before height.
			AppRegistry.getCurrentActivity().captureImage(requestId, width.intValue(), height.intValue(), format);
		}
		else
		{
			Log.w(TAG, "The command 'scannerCaptureImage' is not valid.");
		}
	}
}
