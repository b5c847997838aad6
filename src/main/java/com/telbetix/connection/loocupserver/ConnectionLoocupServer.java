package com.telbetix.connection.loocupserver;

import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.PreparedStatement;
import it.zenviro.loocup.connector.TelbeTixException;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

/**
 * A connection that runs the FUNs on the provider of a {@link LoocupSession}. Closing it leaves
 * the session open: the session belongs to the user and ends at logout.
 */
public class ConnectionLoocupServer implements Connection {

	private final LoocupSession session;
	private final int timeout;
	private boolean closed;

	public ConnectionLoocupServer(LoocupSession session, int timeout) {
		this.session = session;
		this.timeout = timeout;
	}

	/**
	 * Runs before every call, so a closed connection or a session without a connection code (never
	 * logged in, or a failed login) fails here instead of at the provider.
	 */
	private void checkOpen() {
		if (closed) {
			throw new TelbeTixException("Connection closed");
		}
		if (null == session || null == session.getConnectionCode()) {
			throw new TelbeTixException("No session on the provider");
		}
	}

	@Override
	public PreparedStatement prepareStatement(String fun) {
		checkOpen();
		return new PreparedStatementLoocupServer(session, fun, timeout);
	}

	@Override
	public String getMetaData() {
		checkOpen();
		try {
			return TelbetixProviderCall.getMetadata(session);
		} catch (IOException | NoSuchAlgorithmException e) {
			throw new TelbeTixException(e.getMessage(), e);
		}
	}

	@Override
	public void close() {
		// Only this connection is marked closed. The session and its connection code stay as they
		// are, and calling close again changes nothing.
		closed = true;
	}
}
