package com.telbero.android.lib.controller.push;

import android.os.Bundle;

import com.facebook.notifications.NotificationsManager;

public final class PushBundleChecker {

	/**
	 * Checks whether the push bundle was sent by Facebook.
	 * 
	 * @param bundle
	 *            the push bundle, may be null.
	 * @return true, if the bundle belongs to a Facebook push.
	 */
	public static boolean isFacebookPush(Bundle bundle) {
		// A null bundle counts as not a Facebook push.
		boolean isFacebookPush = false;
		if (bundle != null) {
			isFacebookPush = NotificationsManager.canPresentCard(bundle);
		}
		return isFacebookPush;
	}
}
