/*
 * Loads settings for Google services from a properties file whose path comes from the "googleConf"
 * entry of the injected external resources, creating that file from built-in defaults when it is
 * absent. The init method runs once after injection. It writes the defaults to a new file, loads
 * the file into this object, and then adds back and saves any default keys the file lacks. The
 * getters only read keys from this object, so if no path is configured they all return null.
 */
package com.telbetix.config;

import com.telbetix.annotation.ExternalResources;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Properties;

import javax.annotation.PostConstruct;
import javax.enterprise.context.Dependent;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;

/**
 * Each user of it builds its own copy from the file named by the "googleConf" external resource.
 * Dependent: a Properties subclass cannot be proxied for a normal scope (Hashtable has final
 * package methods).
 */
@Dependent
public class GoogleServicesConfiguration extends Properties{
	private static final long serialVersionUID = 1L;
	private static final String GSHEET_DOWNLOAD_URL_PN = "sheet.appscript.download.base.url";
	private static final String GAPP_OAUTH_PROXY = "google.apps.oauth.proxy";
	private static final String GAPP_OAUTH_CALLBACK_URL = "google.apps.oauth.callback.url";
	private static final String GAPP_OAUTH_FALLBACK_URL = "google.apps.oauth.fallback.url";
	
	public static final String OAUTH_PROXY  = "https://auth.example/google-auth/oauth2";
	public static final String CALLBACKURL 	= "/sections/web/webup/googleAppsCallback.jsf?fun=";
	public static final String FALLBACKURL 	= "/sections/web/login/loginGoogleFallback.jsf"; 
	
	@Inject
	@ExternalResources
	private Instance<Map<String, String>> externalResources;

	@PostConstruct
	private void init() {
		try {
			Properties defaults;
			Path conf;
			File f;
			Map<String, String> external;
			String pends;
			external = getExternalResources();
			pends = external.get("googleConf");
			// A missing or blank path leaves this object empty, and nothing is read or written.
			if(pends == null || pends.trim().equals("")) {
				return;
			}
			defaults = getDefaults();
			conf = Paths.get(pends);
			f = conf.toFile();

			// The parent directories are created and the defaults are written first, so the load
			// below always finds a file.
			if (!f.exists()) {
				f.getParentFile().mkdirs();
				if(defaults != null) {
					this.putAll(defaults);
					try(Writer output = new FileWriter(f)) {
						this.store(output, "");
					}
				}
			}

			// The file is read as UTF-8, and its values replace any defaults already put into this
			// object under the same key.
			try(Reader input = new InputStreamReader(new FileInputStream(f), "UTF-8")) {
				this.load(input);
			}
			if(defaults != null) {
				boolean set;
				set = false;
				// Each default key absent from the loaded file is added. For example, a file
				// lacking google.apps.oauth.fallback.url gets that key with FALLBACKURL, and the
				// file is rewritten. Keys already in the file keep their values.
				for(String k : defaults.stringPropertyNames()) {
					if(!this.containsKey(k)) {
						this.put(k, defaults.get(k));
						set = true;
					}
				}
				if(set) {
					try(Writer output = new FileWriter(f)) {
						this.store(output, "");
					}
				}
			}
		}catch(Exception e) {
			// Any I/O failure becomes unchecked, so creating this bean fails.
			throw new RuntimeException(e);
		}
	}


	/**
	 * Supplies the four default keys, used both to seed a new file and to fill in keys a file
	 * lacks.
	 */
	private Properties getDefaults() {
		Properties p;
		p = new Properties();
		p.setProperty(GSHEET_DOWNLOAD_URL_PN, "");
		p.setProperty(GAPP_OAUTH_PROXY, OAUTH_PROXY);
		p.setProperty(GAPP_OAUTH_CALLBACK_URL, CALLBACKURL);
		p.setProperty(GAPP_OAUTH_FALLBACK_URL, FALLBACKURL);
		return p;
	}

	private Map<String, String> getExternalResources(){
		return externalResources.get();
	}

	public String getSheetAppscriptDownloadBaseUrl() {
		return getProperty(GSHEET_DOWNLOAD_URL_PN);
	}

	public String getGoogleAppsOauthProxy() {
		return getProperty(GAPP_OAUTH_PROXY);
	}

	public String getGoogleAppsOauthCallbackUrl() {
		return getProperty(GAPP_OAUTH_CALLBACK_URL);
	}

	public String getGoogleAppsOauthFallbackUrl() {
		return getProperty(GAPP_OAUTH_FALLBACK_URL);
	}

}
