package com.telbero.android.lib.controller.push;

import com.telbero.android.app.AppRegistry;
import com.telbero.android.lib.TextKeys;
import com.telbero.android.lib.common.CacheService;
import com.telbero.android.lib.controller.interjection.InterjectionType;
import com.telbero.android.lib.controller.logging.Logger;
import com.telbero.android.lib.view.custom.layer.SGInterjectionOverlay;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates show commands according the push event.
 */
public final class InterjectionPushHandler implements CacheService {

	/**
	 * Tag name.
	 */
	protected String tag = getClass().getSimpleName();
	/**
	 * Holds the pending id.
	 */
	public String pendingId;
	/**
	 * The overlay on which text is called.
	 */
	public SGInterjectionOverlay overlay = null;
	/**
	 * Flag if this object is ready to show interjections.
	 */
	public boolean ready;

	/**
	 * Creates an instance of InterjectionPushHandler.
	 */
	public InterjectionPushHandler() {
		// Starts ready, so the first id-only push is accepted.
		this.ready = true;
	}

	/**
	 * Try to build an interjection according the given values.
	 * @param link URL with aditional information.
	 * @param text text which will be displayed.
	 * @param notificationId id of the push notification.
	 */
	public final void handlePush(String link, String text, String notificationId) {
		// With a link the toast path is taken; with only an id the message is requested from the
		// server.
		if (link == null && notificationId == null) {
			Logger.error(tag, "link and notificationId are null. Return");
			return;
		} else if (link != null
				&& AppRegistry.getCurrentActivity().controllers.interjections
						.isEnabled(InterjectionType.PUSH)) {
			if (notificationId == null) {
				// Without an id the link serves as the toast id.
				notificationId = link;
			}
			JSONArray items = new JSONArray();
			JSONObject toast = new JSONObject();
			try {
				toast.put(PushKeys.textKey, text);
				// Always true here because this branch requires a link.
				if (link != null) {
					toast.put(PushKeys.linkKey, link);
				}
				if (notificationId != null) {
					toast.put(PushKeys.idKey, notificationId);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			items.put(toast);
			AppRegistry.getCurrentActivity().controllers.interjections.show(InterjectionType.PUSH, items);
		} else if (notificationId != null) {
			// Only one server request at a time; ready is not reset here.
			if (ready) {
				ready = false;
				overlay = AppRegistry.getCurrentActivity().getInterjectionOverlay();
				overlay.setInterjectionText(AppRegistry.settings.getText(TextKeys.pushIsLoading));
				overlay.show();
				pendingId = notificationId;
				// pendingId lets the later response be matched to this request.
				AppRegistry.dispatcher.requestPushMessage(notificationId, link);
			} else {
				Logger.warn(tag, "Another push message is in progress. Cannot handle this one : " + notificationId);
			}
		}
	}
}
