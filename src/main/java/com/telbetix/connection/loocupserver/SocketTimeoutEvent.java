package com.telbetix.connection.loocupserver;

import java.io.Serializable;

/**
 * Event: a call to the provider got no answer within the timeout.
 */
public class SocketTimeoutEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The message of the SocketTimeoutException, which can be null.
	 */
	private final String error;

	public SocketTimeoutEvent(String error) {
		this.error = error;
	}

	public String getError() {
		return error;
	}
}
