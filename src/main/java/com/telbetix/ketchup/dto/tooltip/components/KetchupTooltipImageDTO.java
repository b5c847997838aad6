package com.telbetix.ketchup.dto.tooltip.components;

import java.io.Serializable;

/**
 * An image in a tooltip.
 */
public class KetchupTooltipImageDTO implements Serializable {

	/**
	 * Has no fields, so it carries only its type; addImage files it under "image".
	 */
	private static final long serialVersionUID = 1L;

}
