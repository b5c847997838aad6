package com.telbetix.connection.loocupserver;

import it.zenviro.loocup.connector.Connection;

import java.io.Serializable;

import javax.enterprise.inject.Instance;
import javax.inject.Inject;

/**
 * Gives connections on the provider session of the current user ({@link CurrentSession}), with the
 * configured timeout ({@link TelbetixProviderTimeout}).
 */
public class ConnectionFactoryLoocupServer implements Serializable {

	private static final long serialVersionUID = 1L;

	@Inject
	@CurrentSession
	private Instance<LoocupSession> loocupSessionInstance;

	@Inject
	@TelbetixProviderTimeout
	private Instance<Integer> timeoutInstance;

	public Connection getConnection() {
		// The configured timeout is used only when its bean resolves and gives a non-null value;
		// otherwise DEFAULT_TIMEOUT applies.
		Integer timeout = timeoutInstance.isResolvable() ? timeoutInstance.get() : null;
		// The session is looked up on every call, so each connection uses the session of the user
		// current at that moment.
		return new ConnectionLoocupServer(loocupSessionInstance.get(),
				null == timeout ? TelbetixProviderCall.DEFAULT_TIMEOUT : timeout);
	}
}
