package com.telbetix.schconverter.xml2json.dto;

import java.util.Map;

/**
 * A named style of a schema with its properties.
 */
public class CardStyle {

	private String name;
	private Map<String, String> value;

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Stores the map passed in, not a copy.
	 */
	public void setValue(Map<String, String> value) {
		this.value = value;
	}
}
