package com.telbetix.comp.edt;

import java.io.Serializable;

/**
 * A library, file or member offered when the user writes the member to open.
 */
public class EDTMemberAutocomplete implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Fixed once built. The converter builds instances with index 0 and an empty description, so
	 * only the name carries meaning for those.
	 */
	private final int index;
	private final String description;
	private final String name;

	public EDTMemberAutocomplete(int index, String description, String name) {
		this.index = index;
		this.description = description;
		this.name = name;
	}

	public int getIndex() {
		return index;
	}

	public String getDescription() {
		return description;
	}

	public String getName() {
		return name;
	}
}
