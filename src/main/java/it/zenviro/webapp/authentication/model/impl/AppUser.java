/*
 * Maps an application user as a JPA entity whose name must be unique in its table, holding
 * credentials, an internal id and a many-to-many list of AppGroup entries. The User-side set of
 * groups is derived from that list on first request and cached behind a flag. After that first
 * call the list and the set are no longer kept in step.
 */
package it.zenviro.webapp.authentication.model.impl;

import com.telbetix.sam2.servlet.telbetix.auth.Group;
import com.telbetix.sam2.servlet.telbetix.auth.User;

import it.zenviro.webapp.model.ASEIdentifiedByLong;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToMany;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

/**
 * User authentication identifier
 */
@Entity
@Table(uniqueConstraints = @UniqueConstraint(columnNames="NAME"))
@Access(AccessType.PROPERTY)
public class AppUser extends ASEIdentifiedByLong implements User {
	private static final long serialVersionUID = 1L;
	/* ------------------------------------------------------------------------------- */
	private String name;
	private String internalId;
	private String password;
	/**
	 * Starts as FALSE to match the column default of 0.
	 */
	private Boolean administrator = Boolean.FALSE;
	private Set<Group> groups;
	private boolean groupsInitialized;
	private List<AppGroup> appGroups;

	@Column(columnDefinition="tinyint(1) DEFAULT '0' NOT NULL")
	@NotNull
	@Deprecated
	public Boolean getAdministrator() {
		return administrator;
	}

	/**
	 * Many-to-many link to AppGroup; AppGroup's user-id named query joins through this same
	 * association.
	 */
	@ManyToMany
	public List<AppGroup> getAppGroups() {
		return appGroups;
	}

	/**
	 * Groups of the user, built once from the assigned application groups
	 */
	@Transient
	public Set<Group> getGroups() {
		// Built only once: later changes to appGroups are not seen until
		// setGroupsInitialized(false) is called. appGroups must be non-null here, or the stream
		// call throws NullPointerException. AppGroup implements Group, so each list entry goes
		// straight into the set, and equal entries collapse into one.
		if(!isGroupsInitialized()) {
			groups = appGroups.stream().collect(Collectors.toSet());
			setGroupsInitialized(true);
		}
		return groups;
	}

	@Id
	@Override
	@Column(name="ID")
	@GeneratedValue(strategy=GenerationType.TABLE, generator="APPUSER")
	public Long getId() {
		return super.getId();
	}

	@Column(name="INTERNAL_ID",columnDefinition="CHAR(22) NOT NULL")
	@Size( max = 22)
	@NotNull
	public String getInternalId() {
		return internalId;
	}

	@Override
	@Column(columnDefinition="CHAR(64) NOT NULL")
	@Size(max = 64)
	@NotNull
	public String getName() {
		return name;
	}

	/**
	 * Limited to 16 characters by both the column definition and validation.
	 */
	@Column(columnDefinition="CHAR(16) NOT NULL")
	@NotNull
	@Size(max = 16)
	public String getPassword() {
		return password;
	}

	@Transient
	public boolean isGroupsInitialized() {
		return groupsInitialized;
	}

	@Deprecated
	public void setAdministrator(Boolean administrator) {
		this.administrator = administrator;
	}

	public void setAppGroups(List<AppGroup> appGroups) {
		this.appGroups = appGroups;
	}

	public void setGroupsInitialized(boolean groupsInitialized) {
		this.groupsInitialized = groupsInitialized;
	}

	/**
	 * Set id
	 * @param id The id as input to set;
	 */
	@Override
	public void setId(Long id) {
		super.setId(id);
	}

	public void setInternalId(String internalId) {
		this.internalId = internalId;
	}

	/**
	 * Set name of user
	 * @param name The name as input to set;
	 */
	public void setName(String name) {
		this.name = name;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
