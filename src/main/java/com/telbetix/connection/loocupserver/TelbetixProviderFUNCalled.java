package com.telbetix.connection.loocupserver;

import java.io.Serializable;

/**
 * Event about the provider session with the given codes; with the logout flag it tells that the
 * session ends.
 */
public class TelbetixProviderFUNCalled implements Serializable {

	private static final long serialVersionUID = 1L;

	private String connectionCode;
	private String refreshCode;
	/**
	 * Starts as FALSE, so an event whose logout is never set reads as a session that goes on;
	 * setLogout can still store null.
	 */
	private Boolean logout = Boolean.FALSE;

	public void setConnectionCode(String connectionCode) {
		this.connectionCode = connectionCode;
	}

	public void setRefreshCode(String refreshCode) {
		this.refreshCode = refreshCode;
	}

	public void setLogout(Boolean logout) {
		this.logout = logout;
	}

	@Override
	public String toString() {
		return "TelbetixProviderFUNCalled [connectionCode=" + connectionCode + ", refreshCode=" + refreshCode + ", logout=" + logout + "]";
	}
}
