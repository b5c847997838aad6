package com.telbetix.sam2.servlet.telbetix.auth;

import java.util.Objects;

/**
 * A group known only by its name; two groups with the same name are equal.
 */
public class GroupImpl implements Group {

	private static final long serialVersionUID = 1L;

	private final String name;

	public GroupImpl(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object obj) {
		// Only another GroupImpl can be equal, so another Group class with the same name never is.
		return obj instanceof GroupImpl && Objects.equals(name, ((GroupImpl) obj).name);
	}

	@Override
	public int hashCode() {
		// A null name hashes to 0, matching equals, where two null names are equal.
		return Objects.hashCode(name);
	}

	@Override
	public String toString() {
		return name;
	}

}
