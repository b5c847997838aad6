package com.telbetix.ketchup.comp.matrix;

import javax.faces.component.UIComponent;

/**
 * Asks the next rows of a matrix; the same event as the one of the box.
 */
public class KupLoadMoreEvent extends com.telbetix.ketchup.comp.box.KupLoadMoreEvent {

	private static final long serialVersionUID = 1L;

	/**
	 * Only a constructor is added. The superclass shares the simple name, hence the fully
	 * qualified extends.
	 */
	public KupLoadMoreEvent(UIComponent component) {
		super(component);
	}

}
