package com.telbetix.event;

import it.zenviro.comp.TelbetixUIComponent;

/**
 * Fired when a component leaves the screen; destroyed tells whether it is gone for good.
 */
public class ComponentRemovedEvent {

	private TelbetixUIComponent compRef;
	/**
	 * Starts false. A removed component counts as gone for good only when this is set to true.
	 */
	private boolean destroyed;

	public TelbetixUIComponent getCompRef() {
		return compRef;
	}

	public void setCompRef(TelbetixUIComponent compRef) {
		this.compRef = compRef;
	}

	public boolean isDestroyed() {
		return destroyed;
	}

	public void setDestroyed(boolean destroyed) {
		this.destroyed = destroyed;
	}
}
