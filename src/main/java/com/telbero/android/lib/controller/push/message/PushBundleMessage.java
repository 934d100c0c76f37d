package com.telbero.android.lib.controller.push.message;

import android.os.Bundle;

import com.telbero.android.lib.controller.push.PushType;

public final class PushBundleMessage extends PushMessage {

	/**
	 * The bundle who holds the message fields.
	 */
	public Bundle bundle;

	/**
	 * Creates an instance of this type with the given bundle.
	 * @param bundle provides data to fill the instance variables.
	 */
	public PushBundleMessage(Bundle bundle) {
		// The bundle is stored as is and read by consumers later.
		super(PushType.BUNDLE);
		this.bundle = bundle;
	}

	@Override
	protected final void applyBundle(Bundle bundle) {
		this.bundle = bundle;
	}
}
