package com.telbero.android.lib.controller.push;

import android.os.Bundle;

import com.telbero.android.lib.controller.logging.Logger;
import com.telbero.android.lib.controller.push.message.PushBundleMessage;
import com.telbero.android.lib.controller.push.message.PushLinkMessage;
import com.telbero.android.lib.controller.push.message.PushMessage;
import com.telbero.android.lib.view.SGActivityAbstract;

/**
 * Turns the push notification that started an activity into the pending push message, which the
 * activity handles when its splash screen hides.
 */
public final class PushServiceController {

	public String tag = getClass().getSimpleName();

	/**
	 * Keeps the push of the activity's start intent, if it carries one, as the activity's pending
	 * message: a Facebook push as its bundle, a push of this app as link message.
	 * 
	 * @param activity
	 *            the activity that was started.
	 */
	public void handleLaunch(SGActivityAbstract activity) {
		Bundle extras = activity.getIntent() != null ? activity.getIntent().getExtras() : null;
		// No intent or no extras: no push, and the pending message stays as it is.
		if (extras == null) {
			return;
		}
		PushMessage message;
		// The Facebook check comes first, so a Facebook push that also carries a namespace or
		// message id is kept as a bundle.
		if (PushBundleChecker.isFacebookPush(extras)) {
			message = new PushBundleMessage(extras);
		} else if (extras.containsKey(PushKeys.namespace) || extras.containsKey(PushKeys.messageIdKey)) {
			message = new PushLinkMessage(extras);
		} else {
			// Extras of an ordinary start are no push and leave the pending message unchanged.
			return;
		}
		Logger.info(tag, "started from a push notification of type " + message.type);
		// Replaces any message still pending; the activity handles it when its splash screen
		// hides.
		activity.controllers.pushMessageController.pendingMessage = message;
	}
}
