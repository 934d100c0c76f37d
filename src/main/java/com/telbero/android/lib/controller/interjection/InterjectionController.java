package com.telbero.android.lib.controller.interjection;

import com.telbero.android.app.AppRegistry;
import com.telbero.android.lib.controller.logging.Logger;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.List;

import org.json.JSONArray;

/**
 * Presents interjections through the pages: an interjection is sent as the event of its type to the
 * pages registered for that event (registerEvents), and a type is enabled while such a page is open.
 */
public final class InterjectionController {

	public String tag = getClass().getSimpleName();

	public boolean isEnabled(InterjectionType type) {
		SGActivityAbstract activity = AppRegistry.getCurrentActivity();
		// With no current activity, no type is enabled.
		List<SGWebView> webViews = activity != null ? activity.controllers.eventRegistry.webViewsByEvent.get(type.eventName) : null;
		if (webViews != null) {
			for (SGWebView webView : webViews) {
				// A list holding only deallocated views counts as disabled.
				if (!webView.deallocated) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * @param items the interjections to show, in order
	 */
	public void show(InterjectionType type, JSONArray items) {
		Logger.info(tag, "show " + type + " interjection: " + items);
		// items become the parameter array of the type's event.
		AppRegistry.getCurrentActivity().fireCallbackEvent(type.eventName, items);
	}
}
