package com.telbetix.sam2.servlet.telbetix.auth;

import java.io.Serializable;
import java.util.Set;

/**
 * An authenticated user, kept in the HTTP session: its name becomes the caller principal and its
 * groups the caller's groups.
 */
public interface User extends Serializable {

	String getName();

	/**
	 * Each group's name becomes one caller group.
	 */
	Set<Group> getGroups();

}
