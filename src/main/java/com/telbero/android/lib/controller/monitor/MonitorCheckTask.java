package com.telbero.android.lib.controller.monitor;

import java.util.TimerTask;

/**
 * Timer-driven fallback that runs the commands even when entries never finish.
 */
public final class MonitorCheckTask extends TimerTask {

	final ResourceMonitor monitor;

	public MonitorCheckTask(ResourceMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public final void run() {
		monitor.executeCommands();
	}
}
