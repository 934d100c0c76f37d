package com.telbero.android.lib.controller.monitor;

import com.telbero.android.app.AppRegistry;
import com.telbero.android.lib.controller.logging.Logger;
import com.telbero.android.lib.controller.notification.NotificationListener;
import com.telbero.android.lib.controller.notification.event.EntryEvent;
import com.telbero.android.lib.controller.notification.event.NotificationEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds ResourceMonitor instances in data structures and
 * collects events from the NotificationCenter.
 */
public final class MonitorRegistry implements NotificationListener {

	/**
	 * Tag name.
	 */
	public String tag = getClass().getSimpleName();
	/**
	 * Stack for ResourceMonitor objects.
	 */
	public Stack<ResourceMonitor> monitorStack = new Stack<ResourceMonitor>();
	/**
	 * Holds all monitor objects who should be informed, when all entries are
	 * loaded.
	 */
	public List<ResourceMonitor> monitors = new CopyOnWriteArrayList<ResourceMonitor>(new ArrayList<ResourceMonitor>());

	/**
	 * Implementation of NotificationListener. Receives entry and monitor events.
	 * 
	 * @see com.telbero.android.lib.controller.notification.NotificationListener#onNotification(com.telbero.android.lib.controller.notification.event.NotificationEvent)
	 */
	@Override
	public final void onNotification(NotificationEvent event) {
		// The cast assumes only EntryEvents are dispatched here; type must be 1 or more.
		switch (MonitorTypeMap.typeIndexMap[((EntryEvent) event).type - 1]) {
		case 1:
			// Add new entry to the latest monitor.
			MonitorEntry addedEntry = ((EntryEvent) event).entry;

			ResourceMonitor lastMonitor = null;
			// Entries arriving with no active monitor on the stack are dropped.
			if (this.monitorStack.size() > 0) 
				lastMonitor = this.monitorStack.lastElement();

			if (lastMonitor != null && lastMonitor.active) 
				lastMonitor.addEntry(addedEntry);

			return;

		// Finished entries and finished monitors take the same path; a finished monitor is removed
		// as an entry and as a registry member.
		case 3:
		case 4:
			//remove finished entry from registry.
			MonitorEntry finishedEntry = ((EntryEvent) event).entry;

			//remove entry from each monitor.
			for (ResourceMonitor monitor : this.monitors) {
				// Emptying a monitor's list runs its commands, which may dispatch further events
				// during this loop; the copy-on-write list tolerates that.
				if (monitor.entries.remove(finishedEntry)) {
					Logger.debug(monitor.tag, "Entry removed -> Monitor: " + monitor + " Entry: " + finishedEntry.getClass().getSimpleName());
					monitor.executeIfEmpty();
				}
			}
			//remove monitor from registry.
			if (this.monitors.remove(finishedEntry)) {
				Logger.debug(this.tag, "Remove monitor: " + finishedEntry);
				if (this.monitors.isEmpty()) {
					// With no monitors left the registry stops listening; it must register again
					// before new monitors are tracked.
					AppRegistry.notificationCenter.unregister("sgResourceMonitor", this);
				}
				return;
			} else
				return;
		default:
			break;
		}
		return;
	}
}
