package com.telbetix.webup.api;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Model for the returned access token
 */
public class Access {

	/**
	 * The token is stored as jwt but exposed through getAccessToken and setAccessToken.
	 */
	private String jwt;
	private String tokenType;
	private Map<String, Serializable> global;

	public Map<String, Serializable> getGlobal() {
		return global;
	}

	public void setGlobal(Map<String, Serializable> global) {
		this.global = global;
	}

	public String getAccessToken() {
		return jwt;
	}

	public void setAccessToken(String jwt) {
		this.jwt = jwt;
	}

	public String getTokenType() {
		return tokenType;
	}

	public void setTokenType(String tokenType) {
		this.tokenType = tokenType;
	}

	/**
	 * Adds the given variables to the global ones sent with the token.
	 */
	public void addVariables(Map<String, Serializable> variables) {
		// global stays null until variables are first added. It keeps insertion order, and a
		// repeated name overwrites the earlier value.
		if (global == null) {
			global = new LinkedHashMap<>();
		}
		global.putAll(variables);
	}

}
