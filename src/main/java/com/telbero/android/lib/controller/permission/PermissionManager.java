package com.telbero.android.lib.controller.permission;

import android.content.pm.PackageManager;

import com.telbero.android.app.AppRegistry;
import com.telbero.android.lib.common.CacheService;

import java.util.HashMap;
import java.util.Map;

public class PermissionManager implements CacheService {

	private static PermissionManager instance;
	/**
	 * Keyed by request code; a second request with the same code replaces the earlier callback.
	 */
	public Map<Integer, PermissionCallback> callbacks = new HashMap<Integer, PermissionCallback>();

	private PermissionManager() {
	}

	/**
	 * Lazy double-checked creation; the field is not volatile.
	 */
	public static PermissionManager getInstance() {
		if (instance == null) {
			synchronized (PermissionManager.class) {
				if (instance == null) {
					instance = new PermissionManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Checks, if a permission has already been granted. If this is not the case,
	 * the app requests the needed permission.
	 * 
	 * @param permission
	 *            the permission to check.
	 * @param callbackCode
	 *            the request code under which the callback is stored.
	 * @param callback
	 *            the callback for the request result.
	 * @return true, if the permission already exists, false if the permission
	 *         needs to be requested first.
	 */
	public final boolean requestPermission(String permission, int callbackCode, PermissionCallback callback) {
		// Both calls use whatever activity is current at the time they run.
		if (AppRegistry.getCurrentActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			// The callback is stored before the request so the result handler can find it under
			// callbackCode.
			callbacks.put(callbackCode, callback);
			String[] permissions = { permission };
			AppRegistry.getCurrentActivity().requestPermissions(permissions, callbackCode);
			// false means the answer arrives later through the stored callback, not that
			// permission was refused.
			return false;
		} else {
			return true;
		}
	}
}
