package com.telbetix.authentication;

import com.telbetix.sam2.servlet.telbetix.auth.Group;
import com.telbetix.sam2.servlet.telbetix.auth.User;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The user logged in through a login module: its name, its groups and the properties the login
 * gathered about it (keys "*WebUser.&lt;name&gt;", e.g. the backend session).
 */
public class WebUPUser implements User {

	private static final long serialVersionUID = 1L;

	private final String name;
	/**
	 * Groups and properties are handed out live and start empty; callers add to them directly,
	 * without synchronization.
	 */
	private final Set<Group> groups = new HashSet<>();
	private final Map<String, Serializable> properties = new HashMap<>();

	public WebUPUser(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Set<Group> getGroups() {
		return groups;
	}

	public Map<String, Serializable> getProperties() {
		return properties;
	}

	@Override
	public String toString() {
		// Prints as the bare name, without groups or properties.
		return name;
	}

}
