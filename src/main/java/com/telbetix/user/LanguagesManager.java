package com.telbetix.user;

import com.telbetix.language.TranslationItem;
import com.telbetix.service.Translations;
import com.telbetix.webup.config.LanguagesConfig;
import com.telbetix.webup.config.WebUPConfig;

import java.io.IOException;
import java.io.Serializable;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.enterprise.context.SessionScoped;
import javax.enterprise.inject.Produces;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;

/**
 * Manager che si occupa di tradurre le stringhe presenti nel WebUP
 * 
 */
@Named("lm")
@SessionScoped
public class LanguagesManager implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger(LanguagesManager.class.getName());
	@Inject
	private SessionManager sessionManager;
	@Inject
	private WebUPConfig webUPConfig;
	// The current request, in JSF pages and in REST calls alike.
	@Inject
	private HttpServletRequest request;
	private LanguagesConfig lanConfig;
	// Valori delle traduzioni
	private Map<String, String> values;

	/**
	 * Builds the language config from the request locale's language when the session starts. An
	 * IOException leaves lanConfig null.
	 */
	@PostConstruct
	public void configure() {
		try {
			lanConfig = new LanguagesConfig(request.getLocale().getLanguage(), webUPConfig);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public LanguagesConfig getLanConfig() {
		return lanConfig;
	}

	/**
	 * tradurre una singola stringa
	 * 
	 * @param value valore della chiave
	 * @param defaultValue valore di default della chiave
	 * @return restituisce il valore della traduzione della stringa
	 */
	public String getString(String value, String defaultValue) {
		return getStringValue(value, defaultValue);
	}

	/**
	 * Translates a text of the user interface: the item's name is the key, its default value the
	 * fallback.
	 */
	public String getTranslationForItem(TranslationItem item) {
		return getString(item.name(), item.getDefaultValue());
	}

	public String getStringFormat(String value, String defaultValue, Object... args) {
		return getStringValue(value, defaultValue, args);
	}

	/**
	 * Falls back to defaultValue when values is unset or lacks the key. The args format only the
	 * default; a translation that is found is returned unformatted. When values is null, no
	 * dev-mode prefix is added.
	 */
	private String getStringValue(final String key, final String defaultValue, final Object... args) {

		if (values == null) {
			LOGGER.log(Level.SEVERE, "LanguagesManager: values non inizializzato.");
			return defaultValue;
		}

		String ris = values.get(key);

		if (null == ris) {
			ris = args != null && args.length > 0 ? String.format(defaultValue, args) : defaultValue;
			// Operazioni dovute alla modalità sviluppo
			if (sessionManager.isDevModeEnabled()) {
				LOGGER.log(Level.SEVERE, "LanguagesManager: usato default '" + defaultValue + "' per il valore '" + key + "'");
				ris = "(DEFAULT) " + ris;
			}
		}
		// In dev mode every result shows its key, e.g. key "A" with value "x" gives "* A-x", and a
		// missing key gives "* A-(DEFAULT) x".
		if (sessionManager.isDevModeEnabled())
			ris = "* " + key + "-" + ris;

		return ris;
	}

	@Produces
	@Translations
	public Map<String, String> getValues() {
		return values;
	}

	public void setValues(Map<String, String> values) {
		this.values = values;
	}
}
