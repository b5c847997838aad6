package com.telbetix.persistentlogin;

import java.io.Serializable;
import java.util.Date;

/**
 * The values of the persistent login cookies: user, serie and token, with the date the cookies
 * expire. A new cookie expires {@link #VALIDITY_DAYS} days after it is created.
 */
public class LoginCookie implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final int VALIDITY_DAYS = 30;

	private String username;
	private String serie;
	private String token;
	/**
	 * The expiry is fixed when the object is built. 24L forces long arithmetic: 30 * 24 * 60 * 60
	 * * 1000 = 2,592,000,000, which is above the int maximum of 2,147,483,647.
	 */
	private Date expirationDate = new Date(System.currentTimeMillis() + VALIDITY_DAYS * 24L * 60 * 60 * 1000);

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getSerie() {
		return serie;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(Date expirationDate) {
		this.expirationDate = expirationDate;
	}

}
