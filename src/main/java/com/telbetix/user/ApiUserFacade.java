package com.telbetix.user;

import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.data.TelbeTixConnectionFactory;
import com.telbetix.interpreter.LooVarContext;
import com.telbetix.interpreter.assignments.InitVariablesAssigmentExecutor;
import com.telbetix.telbetix.connector.Connection;

import javax.enterprise.context.RequestScoped;
import javax.inject.Inject;

/**
 * The user of an API request: its backend session, the gateway that runs FUNs in it and the user
 * variables the backend gives at login.
 */
@RequestScoped
public class ApiUserFacade {

	/** The FUN whose connection carries the backend's init XML, as for the pages' users. */
	private static final String INIT_FUN = "F(;;)";

	@Inject
	private LoocupSessionManager loocupSessionManager;
	@Inject
	private TelbetixServiceGateway telbetixServiceGateway;
	@Inject
	private TelbeTixConnectionFactory connectionFactory;

	/**
	 * Created with this request-scoped bean, so it holds no variables until initUserVariables runs
	 * in the same request.
	 */
	private final LooVarContext looVarContext = new LooVarContext();

	/**
	 * Makes the session the one the request's FUNs run in.
	 */
	public void setLoocupSession(LoocupSession loocupSession) {
		// Stored in the request-scoped LoocupSessionManager, so it replaces the HTTP session's
		// backend session for this request only.
		loocupSessionManager.setLoocupSession(loocupSession);
	}

	public LoocupSession getLoocupSession() {
		return loocupSessionManager.getLoocupSession();
	}

	public TelbetixServiceGateway getTelbetixServiceGateway() {
		return telbetixServiceGateway;
	}

	/**
	 * Reads the backend's init XML in the request's session and assigns the user variables it
	 * holds.
	 */
	public void initUserVariables() {
		Connection connection = null;
		try {
			// The null check in finally covers a failing getConnection, which leaves nothing to
			// close; a failing assignment still closes the connection.
			connection = connectionFactory.getConnection(INIT_FUN);
			InitVariablesAssigmentExecutor.executeAssigment(connection.getMetaData(), looVarContext);
		} finally {
			if (connection != null) {
				connection.close();
			}
		}
	}

	/**
	 * @return the user variables of the request
	 */
	public LooVarContext getLooVarContext() {
		return looVarContext;
	}

}
