package com.telbetix.interpreter;

/**
 * Thrown when an expression or an assignment list can't be parsed.
 */
public class SyntaxException extends RuntimeException {

	/**
	 * Unchecked, so parse failures reach callers without any throws clause.
	 */
	private static final long serialVersionUID = 1L;

	public SyntaxException(String message) {
		super(message);
	}

	public SyntaxException(Throwable cause) {
		super(cause);
	}
}
