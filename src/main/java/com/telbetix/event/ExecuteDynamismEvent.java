package com.telbetix.event;

import it.zenviro.comp.TelbetixUIComponent;

/**
 * Asks to run the automatic dynamisms of a component.
 */
public class ExecuteDynamismEvent {

	private TelbetixUIComponent component;

	/**
	 * The component whose automatic dynamisms run. It is fixed at construction.
	 */
	public ExecuteDynamismEvent(TelbetixUIComponent component) {
		this.component = component;
	}
}
