package com.telbetix.telbetix.connector;

/**
 * An error of the backend or of the connection to it. It is unchecked: transformers log it and
 * pass it on to their callers.
 */
public class TelbeTixException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public TelbeTixException(String message) {
		super(message);
	}

	/**
	 * With only a cause, the message is the cause's toString().
	 */
	public TelbeTixException(Throwable cause) {
		super(cause);
	}

	public TelbeTixException(String message, Throwable cause) {
		super(message, cause);
	}
}
