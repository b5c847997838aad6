package it.zenviro.loocup.connector;

/**
 * The error that the connections of this package throw; being a
 * {@link com.telbetix.telbetix.connector.TelbeTixException}, it is caught under both names.
 */
public class TelbeTixException extends com.telbetix.telbetix.connector.TelbeTixException {

	/**
	 * Throwable is Serializable. A fixed id keeps the serialized form stable across builds of this
	 * class.
	 */
	private static final long serialVersionUID = 1L;

	public TelbeTixException(String message) {
		super(message);
	}

	public TelbeTixException(Throwable cause) {
		super(cause);
	}

	public TelbeTixException(String message, Throwable cause) {
		super(message, cause);
	}
}
