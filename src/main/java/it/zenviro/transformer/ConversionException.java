package it.zenviro.transformer;

/**
 * Thrown when a backend answer can't be read into its data structure.
 */
public class ConversionException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * This is unchecked, so callers of conversion code are not forced to catch it.
	 */
	public ConversionException(String message) {
		super(message);
	}

	public ConversionException(Throwable cause) {
		super(cause);
	}

	public ConversionException(String message, Throwable cause) {
		super(message, cause);
	}
}
