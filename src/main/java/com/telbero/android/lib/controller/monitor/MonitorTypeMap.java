package com.telbero.android.lib.controller.monitor;

import com.telbero.android.lib.common.ResourceType;

/**
 * Maps the event-type values used with the NotificationCenter to local
 * indices for use in a switch block.
 */
final class MonitorTypeMap {

	/**
	 * index of the local array, filled with the local declared types.
	 */
	static final int[] typeIndexMap = new int[ResourceType.values().length];

	static {
		try {
			// ResourceType values are one-based; each slot is set separately so a missing constant
			// leaves 0, which reaches the default branch.
			typeIndexMap[ResourceType.ENTRY_ADDED -1] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			typeIndexMap[ResourceType.MONITOR_ADDED -1] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			typeIndexMap[ResourceType.ENTRY_FINISHED -1] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			typeIndexMap[ResourceType.MONITOR_FINISHED -1] = 4;
		} catch (NoSuchFieldError e) {}
	}
}
