package com.telbero.android.lib.controller.monitor;

import com.telbero.android.app.AppRegistry;
import com.telbero.android.lib.common.ResourceType;
import com.telbero.android.lib.controller.cmdhandler.SGCommandHandler;
import com.telbero.android.lib.controller.logging.Logger;
import com.telbero.android.lib.controller.notification.event.EntryEvent;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Holds the MonitorEntries and executes the commands which are related to
 * these entries.
 */
public final class ResourceMonitor implements MonitorEntry {

	/**
	 * Tag name.
	 */
	public String tag = getClass().getSimpleName();
	/**
	 * Shows if this object can add entries.
	 */
	public boolean active = true;
	/**
	 * List of registered entries, synchronized.
	 */
	List<MonitorEntry> entries = Collections.synchronizedList(new ArrayList<MonitorEntry>());
	/**
	 * A set of commands which shall be executed when all entries are
	 * complete. If the command is empty there are no extra command.
	 */
	public List<Map<String, Object>> commands;
	/**
	 * The web view the commands are performed on.
	 */
	public SGWebView webView;

	/**
	 * Guards against running the commands a second time.
	 */
	private boolean executed = false;

	/**
	 * Announces this monitor via the NotificationCenter.
	 */
	public ResourceMonitor() {
		// Announcing in the constructor lets listeners see the monitor before its fields are set.
		AppRegistry.notificationCenter.dispatch("sgResourceMonitor", new EntryEvent(this, ResourceType.MONITOR_ADDED));
	}

	/**
	 * Add an entry from the NotificationCenter to given monitor.
	 *
	 * @param entry
	 *            registered entry for this type.
	 */
	public final void addEntry(MonitorEntry entry) {
		this.entries.add(entry);
		Logger.debug(tag, "Entry added -> Monitor: " + this + " Entry: " + entry + " listSize: " + entries.size());
	}

	/**
	 * Execute possible commands if no more entries are registered.
	 */
	public void executeIfEmpty() {
		// Also true before any entry was added, which runs the commands at once.
		if (this.entries.isEmpty()) {
			Logger.debug(tag, "MonitorList: " + this + " empty");
			executeCommands();
		}
	}

	/**
	 * Executes commands on this monitor, unless they were executed already or
	 * there are none.
	 */
	void executeCommands() {
		// The defined commands should be executed only by the first notification.
		if (executed) {
			Logger.warn(tag, "CommandList executed already.");
		} else {
			// Without commands nothing happens and executed stays false, so a later call can still
			// run them.
			if (commands != null) {
				// The finish event is dispatched before the commands run, removing this monitor
				// from a listening registry.
				AppRegistry.notificationCenter.dispatch("sgResourceMonitor", new EntryEvent(this, ResourceType.MONITOR_FINISHED));
				this.executed = true;
				SGCommandHandler.getInstance().performCommands(commands, webView);
			}
		}
	}
}
