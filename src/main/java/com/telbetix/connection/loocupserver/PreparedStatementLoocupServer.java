package com.telbetix.connection.loocupserver;

import com.telbetix.telbetix.connector.reader.TelbetixEventReader;

import it.zenviro.loocup.connector.PreparedStatement;
import it.zenviro.loocup.connector.TelbeTixException;

import java.io.IOException;
import java.io.StringReader;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;

import javax.enterprise.event.Event;
import javax.enterprise.inject.spi.CDI;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A FUN run on the provider within a {@link LoocupSession}. Each run is announced as a
 * {@link FunRequest} event; an answer without the session (401) raises
 * {@link Invalidu3a1roviderSession}, a call without answer in time {@link SocketTimeoutEvent},
 * and a new connection code given by the provider {@link RefreshCode}. Any error of the provider
 * reaches the caller as a {@link TelbeTixException} with the provider's message.
 */
public class PreparedStatementLoocupServer implements PreparedStatement {

	private static final Logger LOGGER = LoggerFactory.getLogger(PreparedStatementLoocupServer.class);

	/** Header of an answer with a new connection code for the session. */
	static final String CONNECTION_CODE_HEADER = "X-Connection-Code";
	/** Header with the id of the call on the provider. */
	static final String FUN_ID_HEADER = "X-Fun-Id";
	/** Header with the number of the backend session that ran the call. */
	static final String NUM_SES_HEADER = "X-Num-Ses";

	private final LoocupSession session;
	private final int timeout;
	private String fun;
	private String debugInfo = "";

	PreparedStatementLoocupServer(LoocupSession session, String fun, int timeout) {
		this.session = session;
		this.fun = fun;
		this.timeout = timeout;
	}

	/**
	 * The event of the FUN requests, taken from the bean manager, so that code outside CDI
	 * injection fires it too; null when no CDI container runs.
	 */
	public static Event<FunRequest> getFunRequestEventFromBeanManager() {
		try {
			// CDI.current() throws IllegalStateException when no container runs. The FUN still
			// runs, but it is not announced.
			return CDI.current().getBeanManager().getEvent().select(FunRequest.class);
		} catch (IllegalStateException e) {
			LOGGER.debug("No CDI container: FUN requests are not announced");
			return null;
		}
	}

	/**
	 * Without a container the event is dropped and the call goes on.
	 */
	private static <T> void fire(Class<T> type, T event) {
		try {
			CDI.current().getBeanManager().getEvent().select(type).fire(event);
		} catch (IllegalStateException e) {
			LOGGER.debug("No CDI container: {} not fired", type.getSimpleName());
		}
	}

	@Override
	public String executeToXMLString() {
		Instant start = Instant.now();
		TelbetixProviderCall.Answer answer;
		try {
			String url = TelbetixProviderCall.getXMLUrl(session.getTelbetixProvider(), fun, session.getConnectionCode(),
					session.getHashKey(), session.getRefreshCode());
			// The refresh code is passed too, so a session without a hash key is still identified.
			answer = TelbetixProviderCall.call(new URL(url), null, Boolean.TRUE.equals(session.getHTTPSSelfSigned()), timeout);
		} catch (SocketTimeoutException e) {
			fire(SocketTimeoutEvent.class, new SocketTimeoutEvent(e.getMessage()));
			throw new TelbeTixException("No answer from " + session.getTelbetixProvider() + " in " + timeout + " ms: " + fun, e);
		} catch (IOException | NoSuchAlgorithmException e) {
			throw new TelbeTixException("Call to " + session.getTelbetixProvider() + " failed: " + e.getMessage(), e);
		}
		// The event is fired before the exception below, so observers can end the web session even
		// though the caller only sees the error.
		if (answer.status == 401) {
			fire(Invalidu3a1roviderSession.class, new Invalidu3a1roviderSession());
		}
		if (!answer.isOk()) {
			throw new TelbeTixException(answer.errorMessage());
		}
		String newCode = answer.header(CONNECTION_CODE_HEADER);
		// Only a changed code is stored and announced; the same code again fires nothing. The
		// session already holds the new code when observers run.
		if (null != newCode && !newCode.equals(session.getConnectionCode())) {
			session.setConnectionCode(newCode);
			fire(RefreshCode.class, new RefreshCode(newCode));
		}
		// Set only after a successful call; a failed call leaves the text of the previous run.
		debugInfo = answer.text();
		// The media type comes from the login, not from this answer's Content-Type.
		FunRequest request = new FunRequest(fun, start, Instant.now(), debugInfo, session.getProtocolMediaType());
		request.setId(answer.header(FUN_ID_HEADER));
		request.setNumSes(answer.header(NUM_SES_HEADER));
		Event<FunRequest> event = getFunRequestEventFromBeanManager();
		if (null != event) {
			event.fire(request);
		}
		return debugInfo;
	}

	@Override
	public XMLEventReader executeQuery() throws XMLStreamException {
		return new TelbetixEventReader(new StringReader(executeToXMLString()));
	}

	/**
	 * Runs another FUN with this statement.
	 */
	@Override
	public XMLEventReader executeQuery(String fun) throws XMLStreamException {
		// The new FUN also stays for later runs of this statement.
		this.fun = fun;
		return executeQuery();
	}

	@Override
	public String getDebugInfo() {
		return debugInfo;
	}
}
