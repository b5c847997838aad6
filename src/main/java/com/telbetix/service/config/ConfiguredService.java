package com.telbetix.service.config;

import java.io.Serializable;

/**
 * A service of internalServices.json: its name (e.g. "JA_00_05"), who answers it and, for an
 * external service, its URL. "Overridden" marks an entry of internalServices.json.override.
 */
public class ConfiguredService implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private ServiceType type;
	private String url;
	/**
	 * Transient, so Java serialization does not carry it, and a deserialized entry reads false
	 * until set again.
	 */
	private transient boolean overridden;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ServiceType getType() {
		return type;
	}

	public void setType(ServiceType type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isOverridden() {
		return overridden;
	}

	public void setOverridden(boolean overridden) {
		this.overridden = overridden;
	}
}
