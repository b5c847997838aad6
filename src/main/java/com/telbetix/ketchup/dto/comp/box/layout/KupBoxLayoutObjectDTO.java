package com.telbetix.ketchup.dto.comp.box.layout;

import java.io.Serializable;

/**
 * A column shown in a section of a box layout.
 */
public class KupBoxLayoutObjectDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Holds the column code that KupBoxLayoutSection2DTOConverter copies from the box object.
	 */
	private String column;

	public String getColumn() {
		return column;
	}

	public void setColumn(String column) {
		this.column = column;
	}

}
