/*
 * Plain data holder for one setup entry: a name plus its attributes as string pairs.
 */
package com.telbetix.webup.api.model.setup;

import java.util.Map;

/**
 * One setup entry: its name and attributes.
 */
public class SSetupEntry {

	private String name;
	/**
	 * Null until set, and the setter keeps the caller's map itself.
	 */
	private Map<String, String> attributes;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Map<String, String> getAttributes() {
		return attributes;
	}

	public void setAttributes(Map<String, String> attributes) {
		this.attributes = attributes;
	}

}
