package com.telbetix.totext;

import it.zenviro.comp.TelbetixUIComponent;

/**
 * Turns the data of a component into plain text.
 *
 * @param <T> the type of component
 */
public interface ComponentToTextConverter<T extends TelbetixUIComponent> {

	/**
	 * The plain text of the given component; each converter handles only its own type T.
	 */
	String convert(T component);
}
