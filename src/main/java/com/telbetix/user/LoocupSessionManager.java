package com.telbetix.user;

import com.telbetix.connection.loocupserver.CurrentSession;
import com.telbetix.connection.loocupserver.LoocupSession;

import javax.enterprise.context.RequestScoped;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.Instance;
import javax.enterprise.inject.Produces;
import javax.inject.Inject;

/**
 * Gives the backend session of the current request ({@link CurrentSession}): the one an API
 * request works with (fired as an event or set here), otherwise the one of the user's HTTP
 * session, opened at login.
 */
@RequestScoped
public class LoocupSessionManager {

	@Inject
	private Instance<SessionManager> sessionManager;

	private LoocupSession requestSession;

	/**
	 * The event and the setter write the same field; the last one wins.
	 */
	public void onLoocupSession(@Observes LoocupSession loocupSession) {
		this.requestSession = loocupSession;
	}

	public void setLoocupSession(LoocupSession loocupSession) {
		this.requestSession = loocupSession;
	}

	/**
	 * @return the session of this request, null when there is none
	 */
	@Produces
	@CurrentSession
	public LoocupSession getLoocupSession() {
		return requestSession != null ? requestSession : sessionManager.get().getLoocupSession();
	}

}
