package com.telbetix.service.config;

import java.io.Serializable;

/**
 * A further logo of the configuration: its id, name and the path of its image.
 */
public class ConfiguredLogo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Every field stays null until its setter runs.
	 */
	private String id;
	private String name;
	private String path;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
