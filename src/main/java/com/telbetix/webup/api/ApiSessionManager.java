package com.telbetix.webup.api;

import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.connection.loocupserver.TelbetixProviderCall;

import javax.enterprise.context.RequestScoped;
import javax.enterprise.event.Observes;

/**
 * Holds the backend session of the current API request: the one fired by {@link AuthFilter}
 * from the bearer token, or by the login itself.
 */
@RequestScoped
public class ApiSessionManager {

	private LoocupSession loocupSession;

	/**
	 * CDI observer for LoocupSession events fired in this request. If more than one is fired, the
	 * last one wins.
	 */
	public void onLoocupSession(@Observes LoocupSession loocupSession) {
		this.loocupSession = loocupSession;
	}

	public LoocupSession getLoocupSession() {
		return loocupSession;
	}

	/**
	 * Closes the backend session of this request.
	 *
	 * @return whether the backend confirmed the logout
	 */
	public boolean logout() throws Exception {
		// Null when no session event was fired in this request.
		if (loocupSession == null) {
			throw new IllegalStateException("No session in this request");
		}
		return TelbetixProviderCall.logout(loocupSession);
	}

}
