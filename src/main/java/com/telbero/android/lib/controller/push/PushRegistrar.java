package com.telbero.android.lib.controller.push;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.telbero.android.app.AppRegistry;
import com.telbero.android.lib.controller.logging.Logger;
import com.telbero.android.lib.model.commands.server.SGsetPushToken;

/**
 * Registers for push notifications.
 * The device token will be sent to the server afterwards.
 */
public final class PushRegistrar {

	/**
	 * The instance of the GCM.
	 */
	public GoogleCloudMessaging gcm;

	/**
	 * Log tag.
	 */
	public String tag = getClass().getSimpleName();
	
	/**
	 * GCM registrationId.
	 */
	String registrationId;

	/**
	 * Dispatch deviceToken to the server
	 * @param googleDeviceToken
	 *            the GCM registration id.
	 */
	public void sendRegistrationId(String googleDeviceToken) {
		// The full token is written to the debug log.
		Logger.debug(tag, "Sending register id to server : " + googleDeviceToken);
		// The token is sent as a JSON command through the shared dispatcher.
		AppRegistry.dispatcher.sendCommand(new SGsetPushToken(googleDeviceToken).toJsonObject());
	}
}
