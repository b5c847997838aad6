package com.telbetix.service.config;

import java.io.Serializable;

/**
 * A key and value of internalServices.json shared by the services. "Overridden" marks an entry of
 * internalServices.json.override.
 */
public class SharedConfigItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key;
	private String value;
	/**
	 * Transient, so Java serialization drops the overridden flag and it reads false after
	 * deserialization. Only key and value survive.
	 */
	private transient boolean overridden;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isOverridden() {
		return overridden;
	}

	public void setOverridden(boolean overridden) {
		this.overridden = overridden;
	}
}
