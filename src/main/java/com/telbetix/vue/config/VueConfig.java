package com.telbetix.vue.config;

import java.util.List;

/**
 * The Vue settings: the view mode of each component type.
 */
public class VueConfig {

	/**
	 * Null until setComponents is called.
	 */
	private List<ComponentConfig> components;

	public List<ComponentConfig> getComponents() {
		return components;
	}

	public void setComponents(List<ComponentConfig> components) {
		this.components = components;
	}

}
