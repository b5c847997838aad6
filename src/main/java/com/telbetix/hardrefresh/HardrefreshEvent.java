package com.telbetix.hardrefresh;

import it.zenviro.comp.TelbetixUIComponent;

/**
 * Asks to reload a component from the backend, bypassing the caches.
 */
public class HardrefreshEvent {

	/**
	 * Null until setComponent is called, and this is the component to reload.
	 */
	private TelbetixUIComponent component;

	public TelbetixUIComponent getComponent() {
		return component;
	}

	public void setComponent(TelbetixUIComponent component) {
		this.component = component;
	}
}
