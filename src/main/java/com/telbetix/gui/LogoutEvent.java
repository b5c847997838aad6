package com.telbetix.gui;

/**
 * Fired at logout, with the module and the function of the request that logs out.
 */
public class LogoutEvent {

	private String module;
	private String sFunction;

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	/**
	 * sFunction has no getter here, so only module can be read back.
	 */
	public void setsFunction(String sFunction) {
		this.sFunction = sFunction;
	}
}
