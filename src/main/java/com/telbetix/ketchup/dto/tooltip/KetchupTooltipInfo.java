/*
 * Pairs a label with its value for the tooltip header, both plain strings without defaults or
 * checks; KetchupTooltipInfoDTO extends it and adds nothing.
 */
package com.telbetix.ketchup.dto.tooltip;

import java.io.Serializable;

/**
 * A label and value shown in the tooltip header.
 */
public class KetchupTooltipInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String label;
	private String value;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
