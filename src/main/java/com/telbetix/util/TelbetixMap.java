package com.telbetix.util;

import java.util.LinkedHashMap;

/**
 * The variables of a component or of a page, by name, in the order they were set.
 */
public class TelbetixMap extends LinkedHashMap<String, String> {

	/**
	 * Re-setting an existing name keeps its first position, as in LinkedHashMap.
	 */
	private static final long serialVersionUID = 1L;
}
