/*
 * Callback that NotificationCenter.dispatch calls for each event under a registered identifier.
 */
package com.telbero.android.lib.controller.notification;

import com.telbero.android.lib.controller.notification.event.NotificationEvent;

public interface NotificationListener {

	public void onNotification(NotificationEvent event);
	
}
