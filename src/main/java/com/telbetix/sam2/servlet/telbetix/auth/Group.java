package com.telbetix.sam2.servlet.telbetix.auth;

import java.io.Serializable;

/**
 * A group of an authenticated user; its name is the group principal given to the container.
 */
public interface Group extends Serializable {

	/**
	 * Used as the group principal; GroupImpl compares groups by this name alone.
	 */
	String getName();

}
