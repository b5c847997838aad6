package com.telbetix.comp.g53.dao.h53client;

/**
 * Thrown when the file that the print service answers cannot be saved.
 */
public class DownloadRequestException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public DownloadRequestException(Throwable cause) {
		// RuntimeException takes the cause's toString as the message.
		super(cause);
	}
}
