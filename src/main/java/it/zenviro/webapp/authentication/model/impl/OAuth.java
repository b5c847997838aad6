/*
 * Maps a stored OAuth value as a JPA entity tied to exactly one AppUser. The value column is
 * unique, so a value belongs to at most one user, while one user can own several rows.
 */
package it.zenviro.webapp.authentication.model.impl;

import it.zenviro.webapp.model.ASEIdentifiedByLong;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

/**
 * Entity representing a OAuth
 */
@Entity
@Table(uniqueConstraints = @UniqueConstraint(columnNames = "OAUTH"))
@Access(AccessType.PROPERTY)
public class OAuth extends ASEIdentifiedByLong {
	private static final long serialVersionUID = 1L;
	/* ------------------------------------------------------------------------------- */
	private AppUser appUser;
	private byte[] OAuth;

	@Override @Id @Column(name = "ID")
	@GeneratedValue(strategy = GenerationType.TABLE, generator="OAUTH_ID")
	public Long getId() {
		return super.getId();
	}

	/**
	 * Set OAuthId
	 * @param id
	 *           The id as input to set;
	 */
	@Override
	public void setId(Long id) {
		super.setId(id);
	}

	/**
	 * Required both by the mapping and by validation, so a row cannot be saved without its user.
	 */
	@ManyToOne(optional = false)	@NotNull
	public AppUser getAppUser() {
		return appUser;
	}

	public void setAppUser(AppUser appUser) {
		this.appUser = appUser;
	}

	/**
	 * Held in a 32-byte binary column, and validation limits the array to at most 32 bytes.
	 */
	@Column(name = "OAUTH", columnDefinition = "BINARY(32) NOT NULL") @NotNull
	@Size(max = 32)
	public byte[] getOAuth() {
		return OAuth;
	}

	public void setOAuth(byte[] oAuth) {
		OAuth = oAuth;
	}

}
