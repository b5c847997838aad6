package com.telbetix.comp.edt;

/**
 * Request to load the versions of the edited member that the backend keeps.
 */
public class EDTRemoteHistory {

	private EDT component;
	/**
	 * Both fields start null and are set separately after construction.
	 */
	private String content;

	public EDT getComponent() {
		return component;
	}

	public void setComponent(EDT component) {
		this.component = component;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
