package com.telbetix.monitor;

/**
 * The layer a monitor {@link com.telbetix.persistentmonitor.Trace} comes from: the web application
 * itself, the provider, or the backend (AS400) jobs. Traces store the constant's name.
 */
public enum MonitorSource {
	/**
	 * Traces store name(), and reports filter on it, so renaming a constant separates stored
	 * traces from new ones.
	 */
	WEBUP, PROVIDER, AS400
}
