/*
 * Gives each known service name its default answering type and URL; JA_00_05 defaults to the
 * provider with no URL.
 */
package com.telbetix.service.config;

public enum ConfiguredServiceDefault {
	JA_00_05(ServiceType.PROVIDER, null); 

	private final ServiceType defaultType;
	private final String defaultUrl;

	private ConfiguredServiceDefault(ServiceType defaultType, String defaultUrl) {
		this.defaultType = defaultType;
		this.defaultUrl = defaultUrl;
	}

	public ServiceType getDefaultType() {
		return this.defaultType;
	}

	/**
	 * Null for JA_00_05, whose provider type needs no URL.
	 */
	public String getDefaultUrl() {
		return this.defaultUrl;
	}
}
