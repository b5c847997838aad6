package com.telbetix.gui;

import java.util.Map;

/**
 * Carries the values returned by a selection to the field that asked for them.
 */
public class ReturnValueEvent {

	private final Map<params, String> values;

	public ReturnValueEvent(Map<params, String> values) {
		this.values = values;
	}

	/**
	 * The values that a selection returns: the code and its description.
	 */
	public enum params {
		CD, CD_D
	}

	/**
	 * Returns null when the map has no entry for param; values is held as given, not copied.
	 */
	public String getParam(params param) {
		return values.get(param);
	}
}
