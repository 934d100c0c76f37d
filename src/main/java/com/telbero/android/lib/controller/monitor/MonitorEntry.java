package com.telbero.android.lib.controller.monitor;

/**
 * The MonitorEntry is used for collecting all kinds of types which require
 * to wait completition before executing further events.
 * ResourceMonitor instances can handle different subclasses.
 */
public interface MonitorEntry {
}
