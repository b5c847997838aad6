package com.telbetix.service.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The content of internalServices.json: the configured services and the shared items.
 */
public class WebupServiceConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<ConfiguredService> services = new ArrayList<>();
	private List<SharedConfigItem> sharedConfigItems = new ArrayList<>();

	/**
	 * Both getters replace a null list with an empty one, so callers never see null. The returned
	 * list is live, so adding to it changes this config.
	 */
	public List<ConfiguredService> getServices() {
		if (null == services) {
			services = new ArrayList<>();
		}
		return services;
	}

	public List<SharedConfigItem> getSharedConfigItems() {
		if (null == sharedConfigItems) {
			sharedConfigItems = new ArrayList<>();
		}
		return sharedConfigItems;
	}

	/**
	 * The position of the service with the given name (case ignored), -1 when there is none.
	 */
	public int getServiceIndexByName(String name) {
		List<ConfiguredService> list = getServices();
		for (int i = 0; i < list.size(); i++) {
			// Entries with a null name are skipped. A null argument matches nothing. With
			// duplicate names the first position wins.
			if (null != list.get(i).getName() && list.get(i).getName().equalsIgnoreCase(name)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The service with the given name (case ignored), or null.
	 */
	public ConfiguredService getServiceByName(String name) {
		int i = getServiceIndexByName(name);
		return i < 0 ? null : getServices().get(i);
	}

	/**
	 * The position of the shared item with the given key, -1 when there is none.
	 */
	public int getSharedConfigIndexByKey(String key) {
		List<SharedConfigItem> list = getSharedConfigItems();
		for (int i = 0; i < list.size(); i++) {
			// Unlike names, keys are compared case-sensitively. A null key argument matches
			// nothing.
			if (null != list.get(i).getKey() && list.get(i).getKey().equals(key)) {
				return i;
			}
		}
		return -1;
	}
}
