package it.zenviro.webapp.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * Base of the application's entities: an id of type K and a description. Two entities are equal
 * when they are of the same class and have the same id; entities without an id are equal only to
 * themselves. Subclasses map the id themselves (they override {@link #getId()} to place the
 * mapping), so this class carries no mapping of its own.
 *
 * @param <K> the id type
 */
public abstract class AbstractSimpleEntity<K extends Comparable<K> & Serializable> implements SimpleEntity<K> {

	private static final long serialVersionUID = 1L;

	private K id;
	private String description;

	@Override
	public K getId() {
		return id;
	}

	@Override
	public void setId(K id) {
		this.id = id;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Orders by id; entities without an id come first.
	 */
	@Override
	public int compareTo(SimpleEntity<K> other) {
		K mine = getId();
		K theirs = other.getId();
		if (mine == null || theirs == null) {
			// With ids null and 5 the result is -1, with 5 and null it is 1, and with both null it
			// is 0.
			return mine == theirs ? 0 : (mine == null ? -1 : 1);
		}
		return mine.compareTo(theirs);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Needs an exact class match, so a subclass instance never equals a parent-class instance
		// with the same id.
		if (obj == null || getClass() != obj.getClass() || getId() == null) {
			return false;
		}
		return getId().equals(((AbstractSimpleEntity<?>) obj).getId());
	}

	@Override
	public int hashCode() {
		// An entity without an id uses its identity hash, so assigning an id changes the hash. An
		// entity put in a HashSet before it gets an id is then not found in it.
		return getId() == null ? System.identityHashCode(this) : Objects.hash(getClass(), getId());
	}

	@Override
	public String toString() {
		return "id=" + getId() + ", description=" + getDescription();
	}

}
