package com.telbetix.connection.loocupserver;

import java.io.Serializable;

/**
 * Event: the provider gave the session a new connection code.
 */
public class RefreshCode implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The session already holds this code when the event is fired.
	 */
	private final String connectionCode;

	public RefreshCode(String connectionCode) {
		this.connectionCode = connectionCode;
	}

	public String getConnectionCode() {
		return connectionCode;
	}
}
