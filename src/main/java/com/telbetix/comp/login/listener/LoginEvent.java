package com.telbetix.comp.login.listener;

import com.telbetix.connection.loocupserver.LoocupSession;

/**
 * A login to the backend: the session it opened and the user, and whether it comes from a switch
 * of environment.
 */
public class LoginEvent {

	/**
	 * Session code and user are fixed at construction. The session stays null and the switching
	 * flag false until they are set.
	 */
	private final String sessionCode;
	private final String user;
	private LoocupSession loocupSession;
	private boolean environmentSwitching;

	public LoginEvent(String sessionCode, String user) {
		this.sessionCode = sessionCode;
		this.user = user;
	}

	public String getSessionCode() {
		return sessionCode;
	}

	public String getUser() {
		return user;
	}

	public LoocupSession getLoocupSession() {
		return loocupSession;
	}

	public void setLoocupSession(LoocupSession loocupSession) {
		this.loocupSession = loocupSession;
	}

	public boolean isEnvironmentSwitching() {
		return environmentSwitching;
	}

	public void setEnvironmentSwitching(boolean environmentSwitching) {
		this.environmentSwitching = environmentSwitching;
	}
}
