/*
 * Pairs a name and a component type with the way that type is rendered, all three given to the
 * constructor.
 */
package com.telbetix.vue.config;

import it.zenviro.comp.ComponentType;

/**
 * The view mode of one component type: JSF views or Vue components.
 */
public class ComponentConfig {

	public enum ViewMode {
		JSF, VUE
	}

	private String name;
	private ComponentType compType;
	private ViewMode viewMode;

	public ComponentConfig(String name, ComponentType compType, ViewMode viewMode) {
		this.name = name;
		this.compType = compType;
		this.viewMode = viewMode;
	}

	public String getName() {
		return name;
	}

	public ComponentType getCompType() {
		return compType;
	}

	public ViewMode getViewMode() {
		return viewMode;
	}

	/**
	 * The view mode is the only field with a setter, so name and component type keep the values
	 * passed to the constructor.
	 */
	public void setViewMode(ViewMode viewMode) {
		this.viewMode = viewMode;
	}

}
