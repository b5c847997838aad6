package com.telbetix.setup;

/**
 * Fired when a setup has been applied to a component, so that the component's DAO can bring the
 * component's own settings in line with it. Observers name the component type they handle.
 *
 * @param <T> the type of the component
 */
public class SetupChangedEvent<T> {

	/**
	 * Set once. The event carries only the component, not the old or new setup.
	 */
	private final T comp;

	public SetupChangedEvent(T comp) {
		this.comp = comp;
	}

	/**
	 * @return the component whose setup changed
	 */
	public T getComp() {
		return comp;
	}

}
