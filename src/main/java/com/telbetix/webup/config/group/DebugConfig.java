/*
 * Holds the debug settings group: a dev mode password string and two flags, all plain fields whose
 * setters store values without any check.
 */
package com.telbetix.webup.config.group;

import java.io.Serializable;

public class DebugConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts null, and both flags start false, until the setters run.
	 */
	private String devModePassword;
	private boolean toolbarDebugEnabled;
	private boolean performanceWarningsEnabled;
	
	public String getDevModePassword() {
		return devModePassword;
	}

	public void setDevModePassword(String devModePassword) {
		this.devModePassword = devModePassword;
	}

	public boolean isToolbarDebugEnabled() {
		return toolbarDebugEnabled;
	}

	public void setToolbarDebugEnabled(boolean toolbarDebugEnabled) {
		this.toolbarDebugEnabled = toolbarDebugEnabled;
	}

	public boolean isPerformanceWarningsEnabled() {
		return performanceWarningsEnabled;
	}

	public void setPerformanceWarningsEnabled(boolean performanceWarningsEnabled) {
		this.performanceWarningsEnabled = performanceWarningsEnabled;
	}

}
