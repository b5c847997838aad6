package com.telbetix.webup.api;

import java.io.Serializable;
import java.util.Map;

/**
 * Model for the returned access token
 */
public class Access {

	private String jwt;
	private Map<String, Serializable> global;

	public Map<String, Serializable> getGlobal() {
		return global;
	}

	public void setGlobal(Map<String, Serializable> global) {
		this.global = global;
	}

	public String getJWT() {
		return jwt;
	}

	public void setJWT(String jwt) {
		this.jwt = jwt;
	}

}
