package com.telbetix.ui.dto.sch;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The setup options of a component requested through the "ui" API: for each setup key (such as
 * "EXB" or "INP") the attributes and their values.
 */
public class ComponentSetupDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A LinkedHashMap keeps keys in insertion order, which the converter follows when it fills the
	 * setup.
	 */
	private Map<String, Map<String, String>> attributes = new LinkedHashMap<>();

	public Map<String, Map<String, String>> getAttributes() {
		return attributes;
	}

	public void setAttributes(Map<String, Map<String, String>> attributes) {
		this.attributes = attributes;
	}
}
