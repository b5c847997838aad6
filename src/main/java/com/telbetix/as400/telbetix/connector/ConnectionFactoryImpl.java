package com.telbetix.as400.telbetix.connector;

import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.connection.loocupserver.TelbetixProviderCall;

import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.TelbeTixException;

import java.io.IOException;
import java.io.Serializable;
import java.security.NoSuchAlgorithmException;

import javax.inject.Inject;

/**
 * Opens direct connections to the backend with the user of the {@link Configuration}: the
 * server name is the address of the backend ("host:port", or a URL), which speaks the provider's
 * protocol (see {@link TelbetixProviderCall}).
 */
public class ConnectionFactoryImpl implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Read timeout of the direct calls, in milliseconds. */
	private static final int TIMEOUT = 300_000;

	@Inject
	private Configuration configuration;

	/**
	 * The URL of the backend named by a server name: the name itself when it is a URL, else
	 * "http://" followed by it.
	 */
	static String backendUrl(String serverName) {
		String s = null == serverName ? "" : serverName.trim();
		return s.startsWith("http://") || s.startsWith("https://") ? s : "http://" + s;
	}

	/**
	 * A new connection, logged in.
	 * 
	 * @throws TelbeTixException when the backend cannot be reached or refuses the user
	 */
	public Connection getConnection() {
		LoocupSession session = new LoocupSession();
		session.setTelbetixProvider(backendUrl(configuration.getServerName()));
		// The AS400 gets the server name as configured, untrimmed and without the scheme added for
		// the provider URL.
		session.setAs400(configuration.getServerName());
		session.setUserAS400(configuration.getUserName());
		session.setEnvAS400(configuration.getEnvironment());
		session.setCcsid(null == configuration.getCCSID() ? null : configuration.getCCSID().toString());
		session.setDevice(LoocupSession.Device.W);
		try {
			TelbetixProviderCall.login(session, configuration.getPassword());
		} catch (IOException | NoSuchAlgorithmException e) {
			throw new TelbeTixException("Login to " + session.getTelbetixProvider() + " failed: " + e.getMessage(), e);
		}
		// A login that returns without error but leaves no connection code counts as refused.
		if (null == session.getConnectionCode()) {
			throw new TelbeTixException("Login of " + configuration.getUserName() + " refused by " + session.getTelbetixProvider());
		}
		// Each call on the returned connection may wait up to TIMEOUT, 300,000 ms or five minutes.
		return new DirectConnection(session, TIMEOUT, configuration.getLogger());
	}
}
