package com.telbetix.event;

/**
 * Carries a FUN that the session must allow in the URL.
 */
public class StoredInSessionEvent {

	/**
	 * Holds the FUN as a plain string, not as a parsed FUN.
	 */
	private String fun;

	public String getFun() {
		return fun;
	}

	public void setFun(String fun) {
		this.fun = fun;
	}
}
