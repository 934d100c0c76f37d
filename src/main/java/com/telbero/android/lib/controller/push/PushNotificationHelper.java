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
	 * the push message that waits until the splash screen is hidden;
	 */
	public PushMessage pendingMessage;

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
		Logger.info(tag, "open push notification with notificationId: " + msg.notificationId + " link: " + msg.link);
		AppRegistry.getCurrentActivity().controllers.pushHandler.handlePush(msg.link, msg.text, msg.notificationId);
	}
	
	/**
	 * Logs the opening of a Facebook push and presents its content.
	 * 
	 * @param message
	 *            the push message holding the payload bundle.
	 */
	public static void logPushOpen(PushBundleMessage message) {
		AppEventsLogger logger = AppEventsLogger.newLogger(SGAbstractApplication.getContext());
		Bundle payload = message.bundle;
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
		NotificationsManager.presentCardFromNotification(AppRegistry.getCurrentActivity(), message.bundle);
	}
}
