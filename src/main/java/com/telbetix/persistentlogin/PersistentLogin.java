/*
 * JPA entity for one row of PERSISTENT_LOGIN: the embedded key (user, serie, token) is the primary
 * key and the other fields are stored beside it as plain columns. getUser reads the user through
 * the key rather than a field of its own.
 */
package com.telbetix.persistentlogin;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * A login remembered for a browser: the cookie's key and what the login module needs to log the
 * user in again.
 */
@Entity
@Table(name = "PERSISTENT_LOGIN")
public class PersistentLogin implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Created non-null so getUser works on a fresh entity; setting it to null makes getUser throw
	 * a NullPointerException.
	 */
	@EmbeddedId
	private PersistentLoginKey loginKey = new PersistentLoginKey();
	private String password;
	private String environment;
	private String loginModule;
	private String system;
	private String provider;

	public PersistentLoginKey getLoginKey() {
		return loginKey;
	}

	public void setLoginKey(PersistentLoginKey loginKey) {
		this.loginKey = loginKey;
	}

	/**
	 * @return the user name of the key
	 */
	public String getUser() {
		// Delegates to the key, so replacing the key changes the user returned.
		return loginKey.getUsername();
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEnvironment() {
		return environment;
	}

	public void setEnvironment(String environment) {
		this.environment = environment;
	}

	public String getLoginModule() {
		return loginModule;
	}

	public void setLoginModule(String loginModule) {
		this.loginModule = loginModule;
	}

	public String getSystem() {
		return system;
	}

	public void setSystem(String system) {
		this.system = system;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

}
