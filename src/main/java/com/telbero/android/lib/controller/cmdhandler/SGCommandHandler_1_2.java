/*
 * Adds two deep-link commands that work together through the lastReceivedSerial field of the
 * current activity's DeepLinkController. deepLinkResponse records a response's serial and runs its
 * nested commands through the shared SGCommandHandler instance. deepLinkResponseFinished hides the
 * interjection overlay only when that overlay is visible and the incoming serial equals the
 * recorded one, and then resets the field to -1. A response must therefore be handled before its
 * finished call for the overlay to be dismissed.
 */
package com.telbero.android.lib.controller.cmdhandler;

import android.util.Log;
import android.view.View;

import com.telbero.android.app.AppRegistry;
import com.telbero.android.lib.controller.deeplink.DeepLinkController;
import com.telbero.android.lib.controller.logging.Logger;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.lib.view.custom.layer.SGInterjectionOverlay;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SGCommandHandler_1_2 extends SGCommandHandler_1_1
{
	//CS:OFF FinalClass
	private String TAG = this.getClass().getSimpleName();

	public Object deepLinkResponse_spec(String cmd)
	{
		Map<String, Object> params = new HashMap<String, Object>()
		{{
				put("+linkSerial", Double.class);
				put("+cmds", List.class);
			}};

		return params;
	}

	public void deepLinkResponse(String cmd, Map<String, Object> params, SGWebView sgWebView)
	{
		Double linkSerialNumber = (Double) params.get("linkSerial");
		List<Map<String, Object>> cmds = (List<Map<String, Object>>) params.get("cmds");

		if (linkSerialNumber != null && cmds != null)
		{
			SGActivityAbstract activity = AppRegistry.getCurrentActivity();
			// Serials arrive as JSON numbers and are truncated to int, so 12.0 becomes 12.
			int serial = linkSerialNumber.intValue();
			DeepLinkController deepLinkController = activity.controllers.deepLinkController;
			Logger.debug(deepLinkController.tag, "lastReceivedSerial : " + serial);
			// The serial is stored before the nested commands are dispatched, so a later finished
			// call with the same serial can match it.
			deepLinkController.lastReceivedSerial = serial;

			// The nested commands go through the singleton dispatcher instead of being called on
			// this handler directly.
			SGCommandHandler.getInstance().performCommands(cmds, sgWebView);
		}
		else
		{
			Log.w(TAG, "The command 'deepLinkResponse' is not valid.");
		}
	}

	public Object deepLinkResponseFinished_spec(String cmd)
	{
		Map<String, Object> params = new HashMap<String, Object>()
		{{
				put("+linkSerial", Double.class);
			}};

		return params;
	}

	public void deepLinkResponseFinished(String cmd, Map<String, Object> params, SGWebView sgWebView)
	{
		Double linkSerialNumber = (Double) params.get("linkSerial");

		if (linkSerialNumber != null)
		{
			SGActivityAbstract activity = AppRegistry.getCurrentActivity();
			int serial = linkSerialNumber.intValue();
			DeepLinkController deepLinkController = activity.controllers.deepLinkController;
			SGInterjectionOverlay overlay = AppRegistry.getCurrentActivity().getInterjectionOverlay();
			Logger.debug(deepLinkController.tag, "lastReceivedSerial : " + deepLinkController.lastReceivedSerial);
			Logger.debug(deepLinkController.tag, "incomingSerial : " + serial);

			// only the response matching the last received serial dismisses the visible overlay
			if (overlay != null && overlay.getVisibility() == View.VISIBLE && deepLinkController.lastReceivedSerial == serial)
			{
				overlay.hide();
				// Resetting to -1 clears the match, so a repeated finished call with the same
				// serial no longer hides anything.
				deepLinkController.lastReceivedSerial = -1;
			}
		}
		else
		{
			Log.w(TAG, "The command 'deepLinkResponseFinished' is not valid.");
		}
	}
}
