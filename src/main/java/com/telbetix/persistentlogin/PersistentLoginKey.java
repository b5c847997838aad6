/*
 * Composite primary key of a persistent login, embedded in PersistentLogin. Equality and hash use
 * all three fields, so two keys match only when user, serie and token all match.
 */
package com.telbetix.persistentlogin;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Embeddable;

/**
 * Identity of a persistent login: the user, the serie that lasts across renewals and the token
 * that changes at each renewal.
 */
@Embeddable
public class PersistentLoginKey implements Serializable {

	private static final long serialVersionUID = 1L;

	private String username;
	private String serie;
	private String token;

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

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof PersistentLoginKey)) {
			return false;
		}
		PersistentLoginKey other = (PersistentLoginKey) obj;
		// Objects.equals lets any field be null: two keys with the same user and serie and both
		// tokens null are equal.
		return Objects.equals(username, other.username) && Objects.equals(serie, other.serie)
				&& Objects.equals(token, other.token);
	}

	@Override
	public int hashCode() {
		// Built from the same three fields as equals, so equal keys give equal hashes, as JPA and
		// hash maps expect.
		return Objects.hash(username, serie, token);
	}

}
