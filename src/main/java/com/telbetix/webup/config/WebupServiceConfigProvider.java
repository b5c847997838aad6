/*
 * Loads the internal service list and shared config items from a JSON file in the injected config
 * directory once the bean is constructed. It then merges in entries from an optional override file
 * next to it, adds one entry for each ConfiguredServiceDefault constant whose name is still
 * absent, and sorts the services by name. The merged WebupServiceConfig lives in a single field,
 * which the producer getter hands to other beans and saveConfig writes back to the base file.
 */
package com.telbetix.webup.config;

import com.google.gson.Gson;
import com.telbetix.annotation.RootConfigPath;
import com.telbetix.service.config.ConfiguredService;
import com.telbetix.service.config.ConfiguredServiceDefault;
import com.telbetix.service.config.ServiceConfig;
import com.telbetix.service.config.SharedConfigItem;
import com.telbetix.service.config.WebupServiceConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Comparator;

import javax.annotation.PostConstruct;
import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.inject.Produces;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ApplicationScoped
public class WebupServiceConfigProvider {

	/**
	 * Directory that both the base file and the override file are resolved against.
	 */
	@Inject
	@RootConfigPath
	private String rootConfigPath;

	private static final Logger LOGGER = LoggerFactory.getLogger(WebupServiceConfigProvider.class);

	private static final String FILENAME = "internalServices.json";
	private static final String OVERRIDING_FILENAME = "internalServices.json.override";

	private WebupServiceConfig servicesConfig;

	@PostConstruct
	public void init() {

		// Resetting first means a missing or unreadable base file leaves the field null, and the
		// null check below turns that into an empty config.
		setServicesConfig(null);

		Path source = Paths.get(rootConfigPath, FILENAME);

		File file = source.toFile();

		if (file.exists()) {
			try (Reader reader = new InputStreamReader(new FileInputStream(source.toFile()), "UTF-8")) {
				Gson gson = new Gson();
				servicesConfig = gson.fromJson(reader, WebupServiceConfig.class);
			} catch (Exception e) {
				LOGGER.error(e.getMessage(), e);
			}
		}

		if (getServicesConfig() == null) {
			servicesConfig = new WebupServiceConfig();
		}

		Path overridingSource = Paths.get(rootConfigPath, OVERRIDING_FILENAME);
		if (Files.exists(overridingSource)) {
			try (Reader reader = new InputStreamReader(new FileInputStream(overridingSource.toFile()),
					"UTF-8")) {
				
				WebupServiceConfig overrideWebupServiceConfig = new Gson().fromJson(reader, WebupServiceConfig.class);
				
				// An override service replaces the entry with the same name in place, keeping its
				// list position, or is appended when no entry matches; either way it is flagged as
				// overridden. Any exception stops the merge and is logged, but entries merged
				// before it stay applied.
				for (ConfiguredService s : overrideWebupServiceConfig.getServices()) {
					s.setOverridden(true);
					int i = servicesConfig.getServiceIndexByName(s.getName());
					if (i > -1) {
						servicesConfig.getServices().set(i, s);
					} else {
						servicesConfig.getServices().add(s);
					}						
				}
				
				// Shared items are matched by key the same way services are matched by name.
				for (SharedConfigItem sc : overrideWebupServiceConfig.getSharedConfigItems()) {
					sc.setOverridden(true);
					int i = servicesConfig.getSharedConfigIndexByKey(sc.getKey());
					if (i > -1) {
						servicesConfig.getSharedConfigItems().set(i, sc);
					} else {
						servicesConfig.getSharedConfigItems().add(sc);
					}					
				}
				
			} catch (Exception e) {
				LOGGER.error(e.getMessage(), e);
			}
		}
		
		// This runs after the override merge, so a default is added only when neither file names
		// that service; a constant already present in the base file keeps the file's type and url.
		Arrays.stream(ConfiguredServiceDefault.values())
			.map(cs -> {
				ConfiguredService confService = new ConfiguredService();
				confService.setName(cs.name());
				confService.setType(cs.getDefaultType());
				confService.setUrl(cs.getDefaultUrl());
				return confService;
			})
			.filter(cs -> getServicesConfig().getServiceByName(cs.getName()) == null)
			.forEach(cs -> getServicesConfig().getServices().add(cs));
		
		// Sorting comes last, so defaults and appended overrides end up ordered by name among the
		// file entries.
		getServicesConfig().getServices().sort(Comparator.comparing(ConfiguredService::getName)); 
				
	}

	/**
	 * Serializes the whole in-memory config into the base file, replacing its content; after init
	 * this includes entries merged from the override file and the defaults, and the override file
	 * itself is left untouched.
	 */
	public void saveConfig() {
		Path source = Paths.get(rootConfigPath, FILENAME);

		File file = source.toFile();
		try {
			// If the file does not exist and cannot be created, the save is skipped without a log
			// entry; an IOException is logged and also skips it.
			if (!file.exists() && !file.createNewFile()) {
				return;
			}
		} catch (IOException e) {
			LOGGER.error(e.getMessage(), e);
			return;
		}

		try (Writer writer = new FileWriter(source.toFile())) {
			Gson gson = new Gson();
			gson.toJson(servicesConfig, writer);
		} catch (IOException e) {
			LOGGER.error(e.getMessage(), e);
		}
	}

	/**
	 * CDI producer: beans that inject a WebupServiceConfig qualified with ServiceConfig get the
	 * instance held in this field.
	 */
	@Produces
	@ServiceConfig
	public WebupServiceConfig getServicesConfig() {
		return servicesConfig;
	}

	public void setServicesConfig(WebupServiceConfig servicesConfig) {
		this.servicesConfig = servicesConfig;
	}

}
