/*
 * A serializable bean that holds the settings for connecting to the backend. Each field has a
 * getter and a setter with no checks, so any field stays null until it is set.
 */
package com.telbetix.webup.config.group;

import java.io.Serializable;

/**
 * The backend connection of the configuration: server, environment, user, password and the
 * CCSID of its code page.
 */
public class AdvancedConnectionConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	private String serverName;
	private String environment;
	private String userName;
	private String password;
	/**
	 * This is an Integer rather than an int, so a CCSID that was never set reads as null instead
	 * of zero.
	 */
	private Integer ccsid;

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getEnvironment() {
		return environment;
	}

	public void setEnvironment(String environment) {
		this.environment = environment;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Integer getCcsid() {
		return ccsid;
	}

	public void setCcsid(Integer ccsid) {
		this.ccsid = ccsid;
	}

}
