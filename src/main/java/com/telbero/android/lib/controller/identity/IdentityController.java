package com.telbero.android.lib.controller.identity;

import com.telbero.android.app.AppRegistry;
import com.telbero.android.lib.controller.identity.facebook.FacebookIdentityProvider;
import com.telbero.android.lib.controller.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The identity services (log in with another service's account) and the page events that report
 * their logins and logouts to the pages registered for them:
 * "identityServiceDidLogIn" [service, {accessToken, expirationDate[, profile]}],
 * "identityServiceDidFailLogIn" [service, reason] and "identityServiceDidLogOut" [service].
 */
public final class IdentityController {

	public String tag = getClass().getSimpleName();

	public FacebookIdentityProvider facebookProvider;

	/**
	 * The providers in use; they get the activity results.
	 */
	public final List<FacebookIdentityProvider> providers = new ArrayList<FacebookIdentityProvider>();

	/**
	 * login holds accessToken and expirationDate in seconds, with profile when it is broadcast.
	 */
	public void notifyLogin(String service, JSONObject login) {
		Logger.info(tag, "logged in with " + service);
		fire("identityServiceDidLogIn", new JSONArray().put(service).put(login));
	}

	public void notifyLoginFailed(String service, String reason) {
		Logger.warn(tag, "login with " + service + " failed: " + reason);
		fire("identityServiceDidFailLogIn", new JSONArray().put(service).put(reason));
	}

	public void notifyLogout(String service) {
		Logger.info(tag, "logged out from " + service);
		fire("identityServiceDidLogOut", new JSONArray().put(service));
	}

	private void fire(String event, JSONArray parameters) {
		// Expects a current activity; events go through it to the pages registered for them.
		AppRegistry.getCurrentActivity().fireCallbackEvent(event, parameters);
	}
}
