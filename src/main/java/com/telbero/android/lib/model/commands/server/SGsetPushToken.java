package com.telbero.android.lib.model.commands.server;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server command that hands over the device's push token:
 * {"c":"setPushToken","p":{"token":"..."}}.
 */
public final class SGsetPushToken {

	/**
	 * The push registration token of this device.
	 */
	public final String token;

	public SGsetPushToken(String token) {
		this.token = token;
	}

	public JSONObject toJsonObject() {
		JSONObject command = new JSONObject();
		try {
			command.put("c", "setPushToken");
			// A null token removes the key, which gives "p":{}.
			command.put("p", new JSONObject().put("token", token));
		} catch (JSONException e) {
			// With fixed keys this is not expected; it is rethrown unchecked so callers need no
			// try block.
			throw new IllegalArgumentException(e);
		}
		return command;
	}
}
