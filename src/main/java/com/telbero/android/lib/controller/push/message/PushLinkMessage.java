package com.telbero.android.lib.controller.push.message;

import android.os.Bundle;

import com.telbero.android.lib.controller.push.PushKeys;
import com.telbero.android.lib.controller.push.PushType;

public final class PushLinkMessage extends PushMessage {

	/**
	 * The notification id.
	 */
	public String notificationId;
	/**
	 * The text.
	 */
	public String text;
	/**
	 * The link url.
	 */
	public String link;

	/**
	 * Creates an instance of this type with the given bundle.
	 * 
	 * @param bundle
	 *            to extract the variables from.
	 */
	public PushLinkMessage(Bundle bundle) {
		// applyBundle runs in the constructor, so a null bundle throws here.
		super(PushType.LINK);
		applyBundle(bundle);
	}

	@Override
	protected final void applyBundle(Bundle bundle) {
		// The notification id comes from the namespace key.
		this.notificationId = bundle.getString(PushKeys.namespace);
		this.text = bundle.getString(PushKeys.textKey);
		this.link = bundle.getString(PushKeys.linkKey);
	}
}
