package com.telbero.android.lib.controller.identity.facebook;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.telbero.android.lib.controller.identity.IdentityController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Log in with Facebook: receives the outcome of a login and reports it through the identity
 * controller to the pages.
 */
public final class FacebookIdentityProvider implements FacebookCallback<AccessToken> {

	public static final String SERVICE = "facebook";

	public String tag = getClass().getSimpleName();

	/**
	 * Whether the login event also carries the user's profile.
	 */
	public boolean broadcastProfile;

	/**
	 * Gets the activity results of the login in progress.
	 */
	public CallbackManager callbackManager;

	public final IdentityController identityController;

	public FacebookIdentityProvider(IdentityController identityController) {
		this.identityController = identityController;
	}

	/**
	 * Reports a valid token as a login: {"accessToken", "expirationDate" (seconds)}, with
	 * "profile": {"id"} when the profile is broadcast.
	 */
	public void handleAccessToken(AccessToken token) {
		JSONObject login = new JSONObject();
		try {
			login.put("accessToken", token.token);
			// Milliseconds to seconds: 1700000000000 ms gives 1700000000.
			login.put("expirationDate", token.expires.getTime() / 1000L);
			if (broadcastProfile) {
				// The profile carries only the user id.
				login.put("profile", new JSONObject().put("id", token.userId));
			}
		} catch (JSONException e) {
			// JSONException is turned into an unchecked exception, so the callbacks need not
			// declare it.
			throw new IllegalStateException(e);
		}
		identityController.notifyLogin(SERVICE, login);
	}

	@Override
	public void onSuccess(AccessToken token) {
		handleAccessToken(token);
	}

	@Override
	public void onCancel() {
		// A cancelled login is reported as a failure with the reason "cancelled".
		identityController.notifyLoginFailed(SERVICE, "cancelled");
	}

	@Override
	public void onError(FacebookException error) {
		identityController.notifyLoginFailed(SERVICE, error.getMessage());
	}
}
