/*
 * Backs a JSF service configuration page, one instance per view, by editing in place the
 * WebupServiceConfig obtained from WebupServiceConfigProvider. The add methods append blank rows
 * for the page to fill: a PROVIDER service with an empty name, or a shared item with an empty key
 * and value. The remove methods drop the given row, and saveConfig asks the provider to persist.
 * Every access goes back through the provider, so edits land in whatever config object it
 * currently returns.
 */
package com.telbetix.webup.config;

import com.telbetix.service.config.ConfiguredService;
import com.telbetix.service.config.ServiceType;
import com.telbetix.service.config.SharedConfigItem;
import com.telbetix.service.config.WebupServiceConfig;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

@Named
@ViewScoped
public class ServicesConfigController implements Serializable {

	private static final long serialVersionUID = 1L;
	private static final String OVERRIDDEN_MESSAGE = "Configuration overriden by Automated Hybrid Deployment";

	@Inject
	private WebupServiceConfigProvider webupServiceConfigProvider;
	
	/**
	 * Text shown for a setting, empty unless the setting is flagged as overridden.
	 */
	public String getConfigInfo(boolean overridden) {
		return overridden ? OVERRIDDEN_MESSAGE : "";
	}

	public void addEmptyService() {
		ConfiguredService newService = new ConfiguredService();
		newService.setName("");
		newService.setType(ServiceType.PROVIDER);
		getServicesConfig().getServices().add(newService);
	};
	
	public void saveConfig() {
		getWebupServiceConfigProvider().saveConfig();
	};

	public void addEmptySharedConfigItem() {
		SharedConfigItem sharedConfigItem = new SharedConfigItem();
		sharedConfigItem.setKey("");
		sharedConfigItem.setValue("");
		getServicesConfig().getSharedConfigItems().add(sharedConfigItem);
	};
	
	public void removeService(ConfiguredService service) {
		// List.remove(Object) drops the first element equal to the argument and does nothing when
		// none is equal.
		getServicesConfig().getServices().remove(service);
	}

	public void removeSharedConfigItem(SharedConfigItem sharedConfigItem) {
		getServicesConfig().getSharedConfigItems().remove(sharedConfigItem);
	}
	
	public List<ServiceType> getServiceTypes() {
		return Arrays.asList(ServiceType.values());
	}
	
	public WebupServiceConfig getServicesConfig() {
		return getWebupServiceConfigProvider().getServicesConfig();
	}

	/**
	 * The URL is editable only for INTERNAL_EXTERNAL_SERVICE; any other type, or a missing type,
	 * disables it.
	 */
	public boolean isUrlDisabled(ServiceType type) {
		if (type == null) {
			return true;
		} else if (!type.equals(ServiceType.INTERNAL_EXTERNAL_SERVICE)) {
			return true;
		} else {
			return false;
		}
	};
	
	WebupServiceConfigProvider getWebupServiceConfigProvider() {
		return webupServiceConfigProvider;
	}
	
	void setWebupServiceConfigProvider(
			WebupServiceConfigProvider webupServiceConfigProvider) {
		this.webupServiceConfigProvider = webupServiceConfigProvider;
	}

}
