package com.telbetix.login;

import java.io.Serializable;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * Holds, for the login view, what its URL asked for beyond the module's settings: the
 * environment, which the login modules take in ({@code setEnvironmentFromUrl}) and check with the
 * request's hash.
 */
@Named
@ViewScoped
public class BasicLoginManager implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until set; the bean is view scoped, so the value lasts only as long as this view.
	 */
	private String envFromUrl;

	public String getEnvFromUrl() {
		return envFromUrl;
	}

	public void setEnvFromUrl(String envFromUrl) {
		this.envFromUrl = envFromUrl;
	}

}
