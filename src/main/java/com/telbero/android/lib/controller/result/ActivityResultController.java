package com.telbero.android.lib.controller.result;

import android.content.Intent;

import com.telbero.android.app.AppRegistry;
import com.telbero.android.lib.controller.identity.facebook.FacebookIdentityProvider;
import com.telbero.android.lib.controller.logging.Logger;

/**
 * Hands the activity results on to the parts that started an activity for a result: the identity
 * providers' logins. (The wallet results are handled by the activity itself.)
 */
public final class ActivityResultController {

	public String tag = getClass().getSimpleName();

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.debug(tag, "activity result " + requestCode + ": " + resultCode);
		// Results go to the providers of the current activity; each one receives every result,
		// whatever the request code.
		for (FacebookIdentityProvider provider : AppRegistry.getCurrentActivity().controllers.identityController.providers) {
			// Providers without a callback manager are skipped.
			if (provider.callbackManager != null) {
				provider.callbackManager.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
}
