package com.telbero.android.lib.controller.push;

/**
 * The kinds of push messages. The values start at 1, because PushTypeMap indexes its table with
 * value - 1.
 */
public final class PushType {

	/**
	 * A push of this app: notification id, text and link (PushLinkMessage).
	 */
	public static final int LINK = 1;
	/**
	 * A Facebook push, kept as its bundle (PushBundleMessage).
	 */
	public static final int BUNDLE = 2;

	private PushType() {
	}

	public static int[] values() {
		// Lists every type; a new type must be added here as well as a constant.
		return new int[] { LINK, BUNDLE };
	}
}
