package com.telbetix.ketchup.utils;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.Map;

/**
 * Gives the style of the ketchup cell that shows an object.
 */
public interface KupObjectStyler {

	/**
	 * @return the inline style of the cell, possibly empty
	 */
	Map<String, String> getStyle(TelbetixObject so);

	/**
	 * @return the CSS classes of the cell, never null
	 */
	String getCssClass(TelbetixObject so);

}
