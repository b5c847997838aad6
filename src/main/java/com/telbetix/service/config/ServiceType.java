package com.telbetix.service.config;

/**
 * Who answers the FUNs of a configured service: the provider, a service of the program, or a
 * service reached at the configured URL.
 */
public enum ServiceType {
	/**
	 * ConfiguredServiceDefault.JA_00_05 defaults to PROVIDER with no URL.
	 */
	PROVIDER, INTERNAL_SERVICE, INTERNAL_EXTERNAL_SERVICE
}
