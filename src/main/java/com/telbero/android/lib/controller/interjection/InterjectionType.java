package com.telbero.android.lib.controller.interjection;

/**
 * The kinds of interjections, messages that come in from outside while the app is in use, each
 * with the page event that presents it.
 */
public enum InterjectionType {

	/**
	 * A push message with text and link: [{"text", "link", "notificationId"}].
	 */
	PUSH("applicationDidReceivePushNotification");

	/**
	 * The event name the pages register for; it must match theirs.
	 */
	public final String eventName;

	InterjectionType(String eventName) {
		this.eventName = eventName;
	}
}
