package com.telbetix.ketchup.dto.tooltip.components;

import java.io.Serializable;

/**
 * A button in a tooltip.
 */
public class KetchupTooltipButtonDTO implements Serializable {

	/**
	 * Has no fields, so it carries only its type; addButton files it under "button".
	 */
	private static final long serialVersionUID = 1L;

}
