/*
 * Adds two commands. vibrate maps a style name to a fixed vibration pattern and plays it through
 * the current activity's VibrationController. enablePullToRefresh passes a boolean flag to the
 * calling web view and reports calls made without a web view.
 */
package com.telbero.android.lib.controller.cmdhandler;

import com.telbero.android.app.AppRegistry;
import com.telbero.android.lib.controller.logging.ErrorLogger;
import com.telbero.android.lib.controller.logging.Logger;
import com.telbero.android.lib.controller.vibration.VibrationController;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.HashMap;
import java.util.Map;

public class SGCommandHandler_2_0 extends SGCommandHandler_1_2
{
	//CS:OFF FinalClass
	private String TAG = this.getClass().getSimpleName();

	public Object vibrate_spec(String cmd)
	{
		Map<String, Object> params = new HashMap<String, Object>()
		{{
				put("+style", String.class);
			}};

		return params;
	}

	public void vibrate(String cmd, Map<String, Object> params, SGWebView sgWebView)
	{
		VibrationController vibController = AppRegistry.getCurrentActivity().controllers.vibrationController;
		String style = (String) params.get("style");

		// The default is a single 400 ms pulse, which is used when style is null or not
		// recognised.
		long[] pattern = {0, 400};

		if (style != null)
		{
			// -1 marks a style that is not recognised; it selects the warning branch below and
			// leaves the default pattern in place.
			int repeatCount = -1;

			switch (style)
			{
				case "once":
					repeatCount = 0;
					break;
				case "twice":
					repeatCount = 1;
					break;
				case "thrice":
					repeatCount = 2;
					break;
				default:
					break;
			}

			// Patterns alternate off and on durations in milliseconds, starting with a 0 ms delay;
			// thrice, for example, gives three 400 ms pulses separated by 400 ms pauses.
			switch (repeatCount)
			{
				case 2: // thrice
					pattern = new long[]{0, 400, 400, 400, 400, 400}; // 3 vibrations
					break;
				case 1: // twice
					pattern = new long[]{0, 400, 400, 400}; // 2 vibrations
					break;
				case 0: // once
					pattern = new long[]{0, 400}; // 1 vibration
					break;
				default:
					Logger.warn(vibController.tag, style + " style is not supported.");
					break;
			}
		}
		else
		{
			Logger.warn(vibController.tag, "Given style is null.");
		}

		if (vibController.vibrator != null)
		{
			// The repeat index -1 plays the pattern once, without looping.
			vibController.vibrator.vibrate(pattern, -1);
		}
		else
		{
			Logger.warn(vibController.tag, "Vibrator service is null.");
		}
	}

	public Object enablePullToRefresh_spec(String cmd)
	{
		Map<String, Object> params = new HashMap<String, Object>()
		{{
				put("enabled", Boolean.class);
			}};

		return params;
	}

	public void enablePullToRefresh(String cmd, Map<String, Object> params, SGWebView sgWebView)
	{
		if (sgWebView != null)
		{
			// The flag is unboxed directly, so "enabled" must be present in params.
			sgWebView.onScrollStateChanged((boolean) params.get("enabled"));
		}
		else
		{
			// Reports both a warning and an error log entry when there is no calling web view.
			Logger.warn(TAG, "The command 'enablePullToRefresh' is not valid.", true);
			ErrorLogger.logError(TAG, "The command 'enablePullToRefresh' can only be called from a WebView.");
		}
	}
}
