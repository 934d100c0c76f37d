package com.telbero.android.lib.controller.push;

import android.os.Bundle;

import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.internal.Utility;
import com.facebook.notifications.NotificationsManager;
import com.telbero.android.app.AppRegistry;
import com.telbero.android.app.SGAbstractApplication;
import com.telbero.android.lib.controller.logging.Logger;
import com.telbero.android.lib.controller.push.message.PushBundleMessage;
import com.telbero.android.lib.controller.push.message.PushLinkMessage;
import com.telbero.android.lib.controller.push.message.PushMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class for facebook push-messaging
 */
public final class PushNotificationHelper {

	/**
	 * Android tag.
	 */
	public String tag = getClass().getSimpleName();

	/**
	 * push type handler;
	 */
	public PushMessage pushHandler;

	/**
	 * holds a copy of the device token
	 */
	public static String deviceToken;

	/**
	 * Opens the given push notification.
	 * 
	 * @param msg
	 *            the push message with link, text and notification id.
	 */
	public void openNotification(PushLinkMessage msg) {
		// title carries the notification id, as PushLinkMessage fills it.
		Logger.info(tag, "open push notification with notificationId: " + msg.title + " link: " + msg.link);
		// The title is passed in the notificationId position of handlePush.
		AppRegistry.getCurrentActivity().controllers.pushHandler.handlePush(msg.link, msg.text, msg.title);
	}
	
	/**
	 * Logs the opening of a Facebook push and presents its content.
	 * 
	 * @param bundle
	 *            the push message holding the payload bundle.
	 */
	public static void logPushOpen(PushBundleMessage bundle) {
		AppEventsLogger logger = AppEventsLogger.newLogger(SGAbstractApplication.getContext());
		Bundle payload = bundle.bundle;
		String campaign = null;
		// Breaking out of this block skips only the event logging; the content is still presented
		// below.
		logging: {
			try {
				String payloadString = payload.getString("fb_push_payload");
				if (Utility.isNullOrEmpty(payloadString)) {
					break logging;
				}
				campaign = new JSONObject(payloadString).getString("campaign");
			} catch (JSONException e) {}
			if (campaign == null) {
				com.facebook.internal.Logger.log(LoggingBehavior.DEVELOPER_ERRORS, AppEventsLogger.TAG, "Malformed payload specified for logging a push notification open.");
			} else {
				Bundle campaignBundle = new Bundle();
				campaignBundle.putString("fb_push_campaign", campaign);
				logger.logEvent("fb_mobile_push_opened", campaignBundle);
			}
		}
		// Runs whether or not logging succeeded.
		NotificationsManager.presentCardFromNotification(AppRegistry.getCurrentActivity(), bundle.bundle);
	}
}
