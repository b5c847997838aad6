/*
 * Carries a single restrictedAccess flag, which is false until its setter runs.
 */
package com.telbetix.webup.config.group;

import java.io.Serializable;

public class ExtraConfig implements Serializable {

	private static final long serialVersionUID = 1L;
	private boolean restrictedAccess;

	public boolean isRestrictedAccess() {
		return restrictedAccess;
	}

	public void setRestrictedAccess(boolean restrictedAccess) {
		this.restrictedAccess = restrictedAccess;
	}

}
