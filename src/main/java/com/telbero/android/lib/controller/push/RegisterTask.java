/*
 * Registers the device with Google Cloud Messaging off the main thread, then forwards the
 * registration id on the main thread. doInBackground writes the id into the shared PushRegistrar,
 * and onPostExecute reads it back from the owner rather than from its result argument. If the id
 * is not blank, it is sent to the server, cached, and passed to the Facebook app events logger
 * when Facebook is enabled.
 */
package com.telbero.android.lib.controller.push;

import android.os.AsyncTask;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.telbero.android.app.AppRegistry;
import com.telbero.android.app.SGAbstractApplication;
import com.telbero.android.lib.config.AppConfig;
import com.telbero.android.lib.controller.logging.ErrorLogger;
import com.telbero.android.lib.controller.logging.Logger;
import com.telbero.android.lib.core.cache.CacheVariable;

import java.io.IOException;

public final class RegisterTask extends AsyncTask<Object, Object, Object> {

	final PushRegistrar owner;

	public RegisterTask(PushRegistrar owner) {
		this.owner = owner;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return registerDevice();
	}

	/**
	 * Register regId to the server to send notifications.
	 * 
	 * @param result
	 *            String containing regId.
	 */
	@Override
	protected final void onPostExecute(Object result) {
		// If registration failed, owner.registrationId keeps whatever it held before, so an
		// earlier id is sent again; if it was never set, all three steps are skipped.
		if (owner.registrationId != null && owner.registrationId.trim().length() > 0) {
			owner.sendRegistrationId(owner.registrationId);

			CacheVariable cacheEntry = new CacheVariable(owner.registrationId, "pushTokenContext", "pushMessageDeviceToken");
			AppRegistry.cacheStore.putVariable(cacheEntry);
			
			String registrationId = owner.registrationId;

			// pass the token to the Facebook app events logger
			if (AppConfig.facebookEnabled) {
				Logger.debug("SGPushNotificationHelperFacebook",
						"setPushNotificationsRegistrationId to app events logger.");
				AppEventsLogger.setPushNotificationsRegistrationId(registrationId);
			}
		}
	}

	/**
	 * @return the GCM registrationId
	 */
	private String registerDevice() {
		try {
			// The GCM instance is created once per owner and reused by later tasks.
			if (owner.gcm == null) 
				owner.gcm = GoogleCloudMessaging.getInstance(SGAbstractApplication.getContext());
			owner.registrationId = owner.gcm.register("YOUR_GCM_SENDER_ID");
			new StringBuilder("Device registered successfully with registration id : ").append(owner.registrationId);
		} catch (IOException e) {
			// The exception is logged, and control falls through to return the unchanged
			// owner.registrationId.
			ErrorLogger.log(owner.tag, "Device registration for push notifications was not successfull: ", e.getMessage());
		}

		return owner.registrationId;
	}
}
