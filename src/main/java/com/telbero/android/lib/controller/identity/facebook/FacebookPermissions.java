package com.telbero.android.lib.controller.identity.facebook;

import java.util.ArrayList;

/**
 * The read permissions a Facebook login asks for when the page names none: the public profile,
 * and the email address when the profile is broadcast to the pages.
 */
public final class FacebookPermissions extends ArrayList<String> {

	public FacebookPermissions(FacebookIdentityProvider provider) {
		// broadcastProfile is read once, here; changing it later does not change this list.
		add("public_profile");
		if (provider.broadcastProfile) {
			add("email");
		}
	}
}
