package com.telbetix.comp.g53.dao.h53client;

/**
 * Thrown when the print service does not accept a print request.
 */
public class PrintRequestException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Only a message is kept; no cause is chained.
	 */
	public PrintRequestException(String message) {
		super(message);
	}
}
