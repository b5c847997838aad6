package com.telbetix.ketchup.dto.tooltip;

import java.io.Serializable;

/**
 * A text shown in a tooltip cell.
 */
public class KetchupTooltipCellValue implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until setValue is called; the text is stored as given.
	 */
	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
