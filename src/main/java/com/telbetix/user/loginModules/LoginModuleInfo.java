package com.telbetix.user.loginModules;

import java.io.Serializable;

/**
 * The system and environment a login module connects to; its id names the backend caches of that
 * pair.
 */
public class LoginModuleInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String system;
	private String env;

	public String getSystem() {
		return system;
	}

	public void setSystem(String system) {
		this.system = system;
	}

	public String getEnv() {
		return env;
	}

	public void setEnv(String env) {
		this.env = env;
	}

	/**
	 * @return "system/environment", blanks for the parts not set
	 */
	public String getID() {
		// Each part is trimmed, so " S1 " and "S1" give the same id "S1/…"; with neither part set
		// the id is just "/".
		return (system == null ? "" : system.trim()) + "/" + (env == null ? "" : env.trim());
	}

}
