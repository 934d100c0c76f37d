package com.telbero.android.lib.controller.notification.event;

import com.telbero.android.lib.controller.monitor.MonitorEntry;

/**
 * Wrapper to send and receive monitor entries by the notification mechanism.
 */
public final class EntryEvent implements NotificationEvent {
	/**
	 * The monitor entry.
	 */
	public MonitorEntry entry;
	/**
	 * The event type. One of the ResourceType values.
	 */
	public int type;

	/**
	 * Listeners read both fields directly, so type must match the entry's meaning.
	 */
	public EntryEvent(MonitorEntry entry, int type) {
		this.entry = entry;
		this.type = type;
	}
}
