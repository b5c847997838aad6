/*
 * Holds a tooltip detail column as two plain strings, name and title, set through the setters or
 * all at once by the KetchupTooltipColumnDTO constructor.
 */
package com.telbetix.ketchup.dto.tooltip;

import java.io.Serializable;

/**
 * A column of the tooltip detail.
 */
public class KetchupTooltipColumn implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String title;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
