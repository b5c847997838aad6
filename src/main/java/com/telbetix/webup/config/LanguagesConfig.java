/*
 * Loads a fixed set of string properties for one locale from a properties file under an external
 * resources directory, falling back to a default file when the localized one cannot be opened. The
 * constructor stores the WebUPConfig first and then calls loadProperties, which reads the resource
 * root and the "languages" entry from that config. The loaded values are kept as plain strings
 * behind getters and setters. If the config has no "languages" entry, nothing is read and every
 * string field stays null.
 */
package com.telbetix.webup.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LanguagesConfig implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Base file name: a locale suffix and ".properties" are appended to it.
	 */
	private static final String LANGUAGES_FILE_NAME = "language";
	private static final Logger LOGGER = LoggerFactory.getLogger(LanguagesConfig.class);

	/**
	 * Opens the file as a UTF-8 reader. It returns null instead of throwing when the file is
	 * missing or the encoding is unsupported, logging only at info level, so callers must check
	 * for null.
	 */
	private static Reader configFileToStream(File configFile) {
		Reader in = null;
		try {
			in = new InputStreamReader(new FileInputStream(configFile), "UTF-8");
		} catch (FileNotFoundException e1) {
			String message = "File languages.properties not found: "
					+ e1.getMessage();
			LOGGER.info(message);
		} catch (UnsupportedEncodingException e) {
			String message = "Unable to encode in UTF-8: " + e.getMessage();
			LOGGER.info(message);
		}
		return in;
	}

	private String userName;
	private String password;
	private String system;
	private String environment;
	private String login;
	private String lostPassword;
	private String loading;
	private String webMobSwitch;
	private String sessionMonitorSwitch;
	private String persistentLogin;
	private String inAppSaveCredentialsMessage;
	private WebUPConfig webUPConfig;

	
	/**
	 * The config must be set before loadProperties runs, because path resolution reads from it. An
	 * IOException thrown while reading the properties reaches the caller.
	 */
	public LanguagesConfig(String locale, WebUPConfig webUPConfig) throws IOException {
		super();
		this.setWebUPConfig(webUPConfig);
		loadProperties(locale);
	}

	public String getEnvironment() {
		return environment;
	}


	public String getInAppSaveCredentialsMessage() {
		return inAppSaveCredentialsMessage;
	}


	public String getLoading() {
		return loading;
	}

	public String getLogin() {
		return login;
	}

	public String getLostPassword() {
		return lostPassword;
	}

	public String getPassword() {
		return password;
	}

	public String getSystem() {
		return system;
	}

	public String getUserName() {
		return userName;
	}

	public String getWebMobSwitch() {
		return webMobSwitch;
	}

	public String getSessionMonitorSwitch() {
		return sessionMonitorSwitch;
	}

	/**
	 * Private, and used only by loadProperties to reach the resource root and the resources map.
	 */
	private WebUPConfig getWebUPConfig() {
		return webUPConfig;
	}

	private void loadProperties(String locale) throws IOException {
		// Without a "languages" mapping, no file is opened and all the text fields remain null.
		if (this.getWebUPConfig().getExternalResourcesMap().get("languages") != null) {
			Path languagesResources = Paths.get(this.getWebUPConfig().getExtResourceRoot())
					.resolve(this.getWebUPConfig().getExternalResourcesMap().get("languages"));

			// For example, locale "fr" resolves to language_fr.properties, and the default is
			// language.properties, both in the same languages directory.
			Path source = languagesResources.resolve(LANGUAGES_FILE_NAME + "_" + locale + ".properties");
			Path defaultSource = languagesResources.resolve(LANGUAGES_FILE_NAME + ".properties");
			// fall back to the default file only when the localized one cannot be opened
			try (Reader input = configFileToStream(source.toFile());
					Reader defaultInput = input != null ? null : configFileToStream(defaultSource.toFile())) {
				// If neither reader opened, prop stays empty and every field below is set to null.
				// try-with-resources skips closing null resources, so an absent reader causes no
				// error.
				Properties prop = new Properties();
				if (input != null) {
					prop.load(input);
				}else if (defaultInput != null) {
					prop.load(defaultInput);
				}
				// Keys must match exactly; a key missing from the loaded file leaves its field
				// null.
				this.setUserName(prop.getProperty("userName"));
				this.setPassword(prop.getProperty("password"));
				this.setEnvironment(prop.getProperty("environment"));
				this.setSystem(prop.getProperty("system"));
				this.setLogin(prop.getProperty("login"));
				this.setLostPassword(prop.getProperty("lostPassword"));
				this.setLoading(prop.getProperty("loading"));
				this.setWebMobSwitch(prop.getProperty("webMobSwitch"));
				this.setSessionMonitorSwitch(prop.getProperty("sessionMonitorSwitch"));
				this.setInAppSaveCredentialsMessage(prop.getProperty("inAppSaveCredentialsMessage"));
				this.setPersistentLogin(prop.getProperty("persistentLogin"));
			}
		}
	}

	public void setEnvironment(String environment) {
		this.environment = environment;
	}

	public void setInAppSaveCredentialsMessage(String inAppSaveCredentialsMessage) {
		this.inAppSaveCredentialsMessage = inAppSaveCredentialsMessage;
	}

	public void setLoading(String loading) {
		this.loading = loading;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public void setLostPassword(String lostPassword) {
		this.lostPassword = lostPassword;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setSystem(String system) {
		this.system = system;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setWebMobSwitch(String webMobSwitch) {
		this.webMobSwitch = webMobSwitch;
	}

	public void setSessionMonitorSwitch(String sessionMonitorSwitch) {
		this.sessionMonitorSwitch = sessionMonitorSwitch;
	}

	private void setWebUPConfig(WebUPConfig webUPConfig) {
		this.webUPConfig = webUPConfig;
	}

	public String getPersistentLogin() {
		return persistentLogin;
	}

	public void setPersistentLogin(String persistentLogin) {
		this.persistentLogin = persistentLogin;
	}
}
