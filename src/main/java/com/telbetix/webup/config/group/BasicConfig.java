/*
 * Holds the basic settings group: the login module pick list as a PrimeFaces DualListModel, a
 * maintenance page flag, web and mobile session timeouts kept as strings, and a custom login page.
 * The timeout setters replace a missing, non-numeric or non-positive value with the class default
 * before storing it.
 */
package com.telbetix.webup.config.group;

import java.io.Serializable;

import org.primefaces.model.DualListModel;

public class BasicConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	private DualListModel<String> availableLoginModules;
	private boolean showMaintenancePage;
	private String webSessionTimeout;
	private String mobileSessionTimeout;
	private boolean forceTimeoutRuntimeSession;
	private String loginPage;
	

	/**
	 * Fallback values used by the timeout setters, kept as strings so they can be stored directly.
	 */
	public static final String WEB_SESSION_TIMEOUT = "30";
	public static final String MOB_SESSION_TIMEOUT = "90";

	/**
	 * Starts with an empty DualListModel so the pick list is not null right after construction;
	 * the timeouts stay null until their setters run.
	 */
	public BasicConfig() {
		availableLoginModules = new DualListModel<>();
	}

	public DualListModel<String> getAvailableLoginModules() {
		return availableLoginModules;
	}

	public void setAvailableLoginModules(DualListModel<String> availableLoginModules) {
		this.availableLoginModules = availableLoginModules;
	}

	public boolean isShowMaintenancePage() {
		return showMaintenancePage;
	}

	public void setShowMaintenancePage(boolean showMaintenancePage) {
		this.showMaintenancePage = showMaintenancePage;
	}

	public String getWebSessionTimeout() {
		return webSessionTimeout;
	}

	/**
	 * Any parse failure, including null, blank text or a number beyond int range, leaves time at 0
	 * so the default applies. The original text is kept when valid: "45" and "045" are stored as
	 * given, while "0", "-5" or "abc" store "30".
	 */
	public void setWebSessionTimeout(String webSessionTimeout) {
		int time = 0;
		try {
			time = Integer.parseInt(webSessionTimeout);
		} catch (Exception e) {
			//Yep, keep this empty
		}
		if (time <= 0) {
			// Missing or invalid value: fall back to the default
			webSessionTimeout = WEB_SESSION_TIMEOUT;
		}
		this.webSessionTimeout = webSessionTimeout;
	}

	public String getMobileSessionTimeout() {
		return mobileSessionTimeout;
	}

	/**
	 * Same rule as the web timeout, with "90" as the fallback; "120" is kept and "" becomes "90".
	 */
	public void setMobileSessionTimeout(String mobileSessionTimeout) {
		int time = 0;
		try {
			time = Integer.parseInt(mobileSessionTimeout);
		} catch (Exception e) {
			//Yep, keep this empty
		}
		if (time <= 0) {
			// Missing or invalid value: fall back to the default
			mobileSessionTimeout = MOB_SESSION_TIMEOUT;
		}
		this.mobileSessionTimeout = mobileSessionTimeout;
	}

	public boolean isForceTimeoutRuntimeSession() {
		return forceTimeoutRuntimeSession;
	}

	public void setForceTimeoutRuntimeSession(boolean forceTimeoutRuntimeSession) {
		this.forceTimeoutRuntimeSession = forceTimeoutRuntimeSession;
	}

	/** Custom login page */
	public String getLoginPage() {
		return loginPage;
	}

	public void setLoginPage(String loginPage) {
		this.loginPage = loginPage;
	}

	
}
