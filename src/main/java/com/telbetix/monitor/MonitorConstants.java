package com.telbetix.monitor;

/**
 * Values shared by the session monitor and its reports.
 */
public final class MonitorConstants {

	/**
	 * Request number of provider and AS400 traces of a FUN that the web application did not trace;
	 * the "other traces" report gathers the traces with this request number.
	 */
	public static final Long NO_WEBUP_FUN_REQUEST_NUMBER = -1L;

	/**
	 * FUN number of provider and AS400 traces of a FUN that the web application did not trace.
	 */
	public static final Long NO_WEBUP_FUN_FUN_NUMBER = -1L;

	/**
	 * Holds only constants; the private constructor keeps it from being instantiated.
	 */
	private MonitorConstants() {
	}
}
