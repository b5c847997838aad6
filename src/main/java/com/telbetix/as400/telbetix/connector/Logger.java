package com.telbetix.as400.telbetix.connector;

/**
 * Receives each call made on a direct connection.
 */
public interface Logger {

	/**
	 * Called synchronously after each completed call, on the caller's thread; a call that throws
	 * is not logged.
	 */
	void log(Request request);
}
