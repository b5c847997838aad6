package com.telbetix.ketchup.dto.tooltip.components;

import java.io.Serializable;

/**
 * A checkbox item in a tooltip.
 */
public class KetchupTooltipCheckboxItemDTO implements Serializable {

	/**
	 * Has no fields, so it carries only its type; addCheckboxItem files it under "checkbox".
	 */
	private static final long serialVersionUID = 1L;

}
