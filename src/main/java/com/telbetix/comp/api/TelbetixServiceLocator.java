/*
 * Holds the external-service configuration for the application. After injection, configure loads
 * externalServices.properties from the injected root config path into a Properties set. Lookups
 * then read "<service>_url" entries from that set. A missing or unreadable file leaves the set
 * empty, so hasExternalServices returns false and every URL lookup returns null.
 */
package com.telbetix.comp.api;

import com.telbetix.annotation.RootConfigPath;

import java.io.IOException;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

@ApplicationScoped
public class TelbetixServiceLocator {
	private static final String URL_SUFFIX = "_url";
	private static final String EXTERNAL_SERVICES_CONFIG_FILE_NAME = "externalServices.properties";
	private static final Logger LOGGER = Logger.getLogger(TelbetixServiceLocator.class.getName());

	private Properties externalServicesProperties = new Properties();

	public TelbetixServiceLocator() {

	}

	/**
	 * Runs after field injection, so rootConfigPath is already set when the file path is built.
	 */
	@PostConstruct
	public void configure() {
		loadExternalServicesProperties();
	}

	@Inject
	@RootConfigPath
	private String rootConfigPath;

	private Path getExternalServicesConf() {
		return Paths.get(getRootConfigPath(), EXTERNAL_SERVICES_CONFIG_FILE_NAME);
	}

	boolean isExternalService(String service) {
		return getExternalServiceUrl(service) != null;
	}

	/**
	 * Se esistono servizi esterni
	 */
	boolean hasExternalServices() {
		return getExternalServicesProperties().size() > 0;
	}

	/**
	 * Carica proprietà esterne in external service. Tali proprietà definiscono i
	 * servizi esterni, se esistono.
	 */
	private Properties loadExternalServicesProperties() {
		LOGGER.info("Loading external service properties...");

		// A fresh set replaces any earlier one, so entries from an earlier load are not kept.
		this.externalServicesProperties = new Properties();

		// Bytes that are not ASCII make decoding throw an IOException, and the catch below handles
		// it the same way as a missing file.
		try (Reader r = Files.newBufferedReader(getExternalServicesConf(), StandardCharsets.US_ASCII)) {
			this.externalServicesProperties.load(r);
		} catch (IOException e) {
			// Se non riesco a caricare esterne, non è un problema
			LOGGER.info("File not loaded...");
		}

		return this.externalServicesProperties;
	}

	public String getExternalServiceUrl(String service) {
		// For service "JB_00_06" this reads the key "JB_00_06_url".
		String externalServiceUrlProp = getExternalServicesProperties().getProperty(service + URL_SUFFIX);

		if (externalServiceUrlProp != null) {
			try {
				// A value that does not parse as a URL gives null, the same as an absent key, so
				// isExternalService returns false for it.
				URL url = new URL(externalServiceUrlProp);
				return url.toExternalForm();
			} catch (MalformedURLException e) {
				return null;
			}
		}

		return null;
	}

	public String getRootConfigPath() {
		return rootConfigPath;
	}

	public void setRootConfigPath(String rootConfigPath) {
		this.rootConfigPath = rootConfigPath;
	}

	public Properties getExternalServicesProperties() {
		return externalServicesProperties;
	}

	public void setExternalServicesProperties(Properties externalServicesProperties) {
		this.externalServicesProperties = externalServicesProperties;
	}

}
