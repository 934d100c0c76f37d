/*
 * Keeps listeners grouped by a string identifier and hands each dispatched event to every listener
 * registered under that identifier. Lists are created lazily on first registration, and
 * unregistering from an unknown identifier or dispatching to one does nothing. Listeners may call
 * register or unregister from inside onNotification, as MonitorRegistry does, because dispatch
 * loops over a snapshot.
 */
package com.telbero.android.lib.controller.notification;

import com.telbero.android.lib.controller.logging.Logger;
import com.telbero.android.lib.controller.notification.event.NotificationEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps listeners per identifier and notifies them of events.
 */
public final class NotificationCenter {

	protected String tag = getClass().getSimpleName();
	private Map<String, List<NotificationListener>> listeners = Collections
			.synchronizedMap(new HashMap<String, List<NotificationListener>>());

	/**
	 * Synchronized so two concurrent registrations for a new identifier cannot each create a list
	 * and have one overwrite the other.
	 */
	public final synchronized void register(String identifier, NotificationListener listener) {
		Logger.verbose(tag, "registerForNotification = " + identifier);
		List<NotificationListener> list = listeners.get(identifier);
		if (list == null) {
			list = Collections
					.synchronizedList(new ArrayList<NotificationListener>());
			listeners.put(identifier, list);
		}
		// Registering the same listener twice still yields one call per dispatch.
		if (!list.contains(listener)) {
			list.add(listener);
		}
	}

	public final void unregister(String identifier, NotificationListener listener) {
		Logger.verbose(tag, "unregisterForNotification = " + identifier);
		List<NotificationListener> list = listeners.get(identifier);
		if (list != null) {
			list.remove(listener);
		}
	}

	public final void dispatch(String identifier, NotificationEvent event) {
		List<NotificationListener> list = listeners.get(identifier);
		if (list != null && !list.isEmpty()) {
			Logger.debug(tag, "notify for identifier: " + identifier);
			// iterate over a copy of the listener list
			ArrayList<NotificationListener> listCopy = new ArrayList<NotificationListener>(
					list);
			// A listener that unregisters during delivery is still called for this event but not
			// for later ones.
			for (NotificationListener notificationListener : listCopy) {
				notificationListener.onNotification(event);
			}
		}
	}
}
