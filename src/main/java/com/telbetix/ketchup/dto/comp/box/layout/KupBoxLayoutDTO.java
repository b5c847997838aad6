/*
 * Describes the layout of a box row as a direction flag and the top-level sections placed in that
 * direction.
 */
package com.telbetix.ketchup.dto.comp.box.layout;

import java.io.Serializable;
import java.util.List;

/**
 * The layout of a box row: direction and sections.
 */
public class KupBoxLayoutDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A primitive boolean, so it is false, not horizontal, unless set.
	 */
	private boolean horizontal;
	private List<KupBoxLayoutSectionDTO> sections;

	public boolean isHorizontal() {
		return horizontal;
	}

	public void setHorizontal(boolean horizontal) {
		this.horizontal = horizontal;
	}

	public List<KupBoxLayoutSectionDTO> getSections() {
		return sections;
	}

	public void setSections(List<KupBoxLayoutSectionDTO> sections) {
		this.sections = sections;
	}

}
