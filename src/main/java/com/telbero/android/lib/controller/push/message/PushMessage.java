/*
 * Base class for push messages; type holds the PushType value each subclass passes in.
 */
package com.telbero.android.lib.controller.push.message;

import android.os.Bundle;

public abstract class PushMessage
{
	public int type;
	
	public PushMessage(int type)
	{
		this.type = type;
	}
	
	protected abstract void applyBundle(Bundle bundle);
}
