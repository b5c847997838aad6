/*
 * Wraps a ConnectionLoocupServer on a logged-in session so that every FUN run through it is timed
 * and reported to a Logger. prepareStatement hands out LoggedStatement objects that delegate to
 * the inner connection, and close shuts the inner connection before logging the session out.
 */
package com.telbetix.as400.telbetix.connector;

import com.telbetix.connection.loocupserver.ConnectionLoocupServer;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.connection.loocupserver.TelbetixProviderCall;
import com.telbetix.telbetix.connector.reader.TelbetixEventReader;

import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.PreparedStatement;

import java.io.StringReader;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.atomic.AtomicLong;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;

/**
 * A connection to the backend logged in with the user of the {@link Configuration}. Each FUN run
 * on it is handed to the configured {@link Logger}. Closing it logs the user out.
 */
public class DirectConnection implements Connection {

	/**
	 * Shared by all instances, so request numbers rise across every connection in the JVM,
	 * starting at 1.
	 */
	private static final AtomicLong REQUESTS = new AtomicLong();

	private final LoocupSession session;
	private final Connection connection;
	private final Logger logger;

	DirectConnection(LoocupSession session, int timeout, Logger logger) {
		this.session = session;
		this.connection = new ConnectionLoocupServer(session, timeout);
		this.logger = logger;
	}

	/**
	 * A statement that logs its runs.
	 */
	private class LoggedStatement implements PreparedStatement {

		private String fun;
		/**
		 * Holds the answer of the last run, so getDebugInfo returns "" until the statement has
		 * run.
		 */
		private String debugInfo = "";

		LoggedStatement(String fun) {
			this.fun = fun;
		}

		@Override
		public String executeToXMLString() {
			long start = System.currentTimeMillis();
			// A fresh inner statement is prepared on each run, so a FUN changed by
			// executeQuery(String) takes effect.
			debugInfo = connection.prepareStatement(fun).executeToXMLString();
			if (null != logger) {
				// The Request records the session's connection code as its queue id and the
				// elapsed milliseconds; if the call throws, nothing is logged.
				logger.log(new Request(REQUESTS.incrementAndGet(), fun, session.getConnectionCode(), System.currentTimeMillis() - start,
						debugInfo));
			}
			return debugInfo;
		}

		@Override
		public XMLEventReader executeQuery() throws XMLStreamException {
			return new TelbetixEventReader(new StringReader(executeToXMLString()));
		}

		@Override
		public XMLEventReader executeQuery(String fun) throws XMLStreamException {
			// Replaces the statement's FUN for this run and every later one.
			this.fun = fun;
			return executeQuery();
		}

		@Override
		public String getDebugInfo() {
			return debugInfo;
		}
	}

	@Override
	public PreparedStatement prepareStatement(String fun) {
		return new LoggedStatement(fun);
	}

	@Override
	public String getMetaData() {
		return connection.getMetaData();
	}

	/**
	 * Logs the user out of the backend.
	 */
	@Override
	public void close() {
		connection.close();
		try {
			TelbetixProviderCall.logout(session);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
