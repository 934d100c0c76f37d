package com.telbero.android.lib.controller.monitor;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

/**
 * Timer-driven fallback that runs the commands even when entries never finish. The timer runs on
 * its own thread, so the commands are handed to the main thread, where views may be touched.
 */
public final class MonitorCheckTask extends TimerTask {

	final ResourceMonitor monitor;

	public MonitorCheckTask(ResourceMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public final void run() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				monitor.executeCommands();
			}
		});
	}
}
