/*
 * Serializable holder returned by login. It carries the signed JWT text and a map of global
 * values, both set through setters after construction.
 */
package com.telbetix.rest;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Map;

@ApiModel(description = "Access token and global variable")
public class Access implements Serializable {

	private static final long serialVersionUID = 1L;
	private String jwt;
	/**
	 * Values are Serializable, so the whole holder stays serializable.
	 */
	private Map<String, Serializable> global;

	public Map<String, Serializable> getGlobal() {
		return global;
	}

	public void setGlobal(Map<String, Serializable> global) {
		this.global = global;
	}

	@ApiModelProperty(value = "Token to access authorized API")
	public String getJWT() {
		return jwt;

	}

	public void setJWT(String jwt) {
		this.jwt = jwt;
	}
}
