package it.zenviro.comp.popup;

import it.zenviro.comp.TelbetixUIComponent;

/**
 * Fired when the rows selected in a component with multiple selection change.
 *
 * @param <T> the type of the component
 */
public class MultiSelectionEvent<T extends TelbetixUIComponent> {

	/**
	 * The event holds only the component; listeners read the current selection from it.
	 */
	private final T component;

	public MultiSelectionEvent(T component) {
		this.component = component;
	}

	/**
	 * @return the component whose selection changed
	 */
	public T getComponent() {
		return component;
	}
}
