package com.telbetix.ketchup.config;

import it.zenviro.comp.ComponentType;

/**
 * The view modes of one component type, on desktop and on mobile devices.
 */
public class ComponentConfig {

	/**
	 * name and compType are fixed at construction. Only the two view modes have setters.
	 */
	private String name;
	private ComponentType compType;
	private KetchupViewMode viewMode;
	private KetchupViewMode mobileViewMode;

	public ComponentConfig(String name, ComponentType compType, KetchupViewMode viewMode,
			KetchupViewMode mobileViewMode) {
		this.name = name;
		this.compType = compType;
		this.viewMode = viewMode;
		this.mobileViewMode = mobileViewMode;
	}

	public String getName() {
		return name;
	}

	public ComponentType getCompType() {
		return compType;
	}

	public KetchupViewMode getViewMode() {
		return viewMode;
	}

	public void setViewMode(KetchupViewMode viewMode) {
		this.viewMode = viewMode;
	}

	public KetchupViewMode getMobileViewMode() {
		return mobileViewMode;
	}

	public void setMobileViewMode(KetchupViewMode mobileViewMode) {
		this.mobileViewMode = mobileViewMode;
	}

	/**
	 * Whether the type is shown by ketchup on desktop.
	 */
	public boolean isKetchup() {
		// Only the desktop mode is checked, and mobileViewMode plays no part. A null viewMode
		// gives false.
		return KetchupViewMode.KETCHUP.equals(viewMode);
	}

}
