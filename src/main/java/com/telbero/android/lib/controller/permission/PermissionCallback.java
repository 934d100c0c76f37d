/*
 * Callback that PermissionManager stores per request code to report a permission request's
 * outcome.
 */
package com.telbero.android.lib.controller.permission;

public interface PermissionCallback {

	public void onPermissionResult(boolean result);

}
