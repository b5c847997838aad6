/*
 * Maps an authorization group as a JPA entity that is also a node in a nested-set tree, so the
 * same object can act as a Group for authorization and sit in the group hierarchy. Its left,
 * right, level and root values place the node in that tree. The named query lists the groups
 * reached from one user through that user's appGroups association, selecting by the user's id.
 */
package it.zenviro.webapp.authentication.model.impl;

import com.telbetix.sam2.servlet.telbetix.auth.Group;

import it.zenviro.webapp.model.ASEIdentifiedByLong;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQuery;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.zennedex.jpa.nestedset.NodeInfo;
import org.zennedex.jpa.nestedset.annotations.LeftColumn;
import org.zennedex.jpa.nestedset.annotations.LevelColumn;
import org.zennedex.jpa.nestedset.annotations.RightColumn;
import org.zennedex.jpa.nestedset.annotations.RootColumn;

/**
 * Authorization group
 */
@Entity
@Access(AccessType.PROPERTY)
@NamedQuery( name = AppGroup.FIND_BY_USER_ID,
  	 query = "SELECT g FROM AppUser u JOIN u.appGroups g WHERE u.id=:userId")
public class AppGroup extends ASEIdentifiedByLong implements Group, NodeInfo {
	private static final long serialVersionUID = 1L;

	/* Named queries */
	public static final String FIND_BY_USER_ID = "AppGroup.findByUserId";

	/* ------------------------------------------------------------------------------- */
	private String name;
	private String internalId;
	@LeftColumn
	private int leftValue;
	@RightColumn
	private int rightValue;
	@LevelColumn
	private int level;
	@RootColumn
	private Long rootValue = 0l;

	@Override
	@Id
	@Column(name="ID")
	@GeneratedValue(strategy=GenerationType.TABLE, generator="APPGROUP")
	public Long getId() {
		return super.getId();
	}

	/**
	 * Set id
	 * @param id The id as input to set;
	 */
	@Override
	public void setId(Long id) {
		super.setId(id);
	}

	/**
	 * Stored as fixed-width CHAR(64) and validated as non-null and at most 64 characters.
	 */
	@Column(columnDefinition="CHAR(64) NOT NULL")
	@Size(max = 64)
	@NotNull
	public String getName() {
		return name;
	}

	/**
	 * Set name of group
	 * @param name The name as input to set;
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * This mapping neither inserts nor updates the column, so the value comes from the column
	 * default on insert, and values passed to setInternalId are never written back.
	 */
	@Column(name="INTERNAL_ID",columnDefinition="CHAR(15) NOT NULL DEFAULT 'NOT DEFINED'",updatable=false,insertable=false)
	@Size( max = 15)
	public String getInternalId() {
		return internalId;
	}

	public void setInternalId(String internalId) {
		this.internalId = internalId;
	}

	/**
	 * Left, right and level are left out of UPDATE statements, so changing them on a loaded entity
	 * and merging it does not move the node in the stored tree.
	 */
	@Override
	@Column(name = "LFT", updatable = false)
	public int getLeftValue() {
		return leftValue;
	}

	@Override
	@Column(name = "RGT", updatable = false)
	public int getRightValue() {
		return rightValue;
	}

	@Override
	@Column(name = "LEVEL", updatable = false)
	public int getLevel() {
		return level;
	}

	@Override
	public void setLeftValue(final int value) {
		this.leftValue = value;
	}

	@Override
	public void setRightValue(final int value) {
		this.rightValue = value;
	}

	@Override
	public void setLevel(final int level) {
		this.level = level;
	}

	/**
	 * Starts at 0 until set, and like the other tree columns it is not changed by updates once
	 * written.
	 */
	@Override
	@Column(name = "ROOTID", updatable = false)
	public Long getRootValue() {
		return rootValue;
	}

	@Override
	public void setRootValue(final Long value) {
		rootValue = value;
	}

	@Override
	public String toString() {
		// Joins the class name, id, name and the superclass text, so a group with id 3 named
		// admins gives "[AppGroup: id=3, name=admins-" followed by the superclass string and "]".
		return '[' + AppGroup.class.getSimpleName() + ": id=" + getId() + ", name=" + getName()
				+ '-' + super.toString() + ']';
	}
}
