/*
 * Marker type for NotificationCenter events; listeners cast it, for example to EntryEvent.
 */
package com.telbero.android.lib.controller.notification.event;

public interface NotificationEvent {
}
