/*
 * Holds a single Component, exposed through a plain getter and setter.
 */
package com.telbetix.webup.api.comp.model;

public class ComponentWrapper {
	
	private Component comp;

	public Component getComp() {
		return comp;
	}

	public void setComp(Component comp) {
		this.comp = comp;
	}

}
