package it.zenviro.sico.conn;

/**
 * A call made on a connection to the backend, under the name the {@link Logger} of this package
 * uses; it is a {@link com.telbetix.as400.telbetix.connector.Request}.
 */
public class Request extends com.telbetix.as400.telbetix.connector.Request {

	private static final long serialVersionUID = 1L;

	public Request(Long id, String fun, String queueId, Long duration, String response) {
		// The arguments go to the connector Request unchanged and in the same order.
		super(id, fun, queueId, duration, response);
	}
}
