package it.zenviro.sico.conn;

/**
 * Receives each call made on a connection to the backend.
 */
public interface Logger {

	/**
	 * Every request passed here is the subclass defined in this package.
	 */
	void log(Request request);
}
