package com.telbetix.ketchup.config;

/**
 * How a component is shown: by the JSF views or by the ketchup web components.
 */
public enum KetchupViewMode {
	/**
	 * ComponentConfig.isKetchup is true only for KETCHUP. JSF and null both give false.
	 */
	JSF, KETCHUP
}
