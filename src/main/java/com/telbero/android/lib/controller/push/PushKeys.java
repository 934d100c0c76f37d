package com.telbero.android.lib.controller.push;

/**
 * Keys used in push message bundles.
 */
public final class PushKeys {
	/**
	 * PushLinkMessage reads its notification id from this key.
	 */
	public static String namespace = "telbero";
	public static String linkNamespace = "telbero-link"; 
	public static String tagKey = "notificationTag";
	public static String idKey = "notificationId";
	public static String titleKey = "title";
	public static String bodyKey = "body";
	public static String textKey = "text"; 
	public static String linkKey = "link";
	/**
	 * Key under which the message id is delivered.
	 */
	public static String messageIdKey = "google.message_id"; 
}
