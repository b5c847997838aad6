package com.telbetix.ketchup.dto.tooltip.components;

import java.io.Serializable;

/**
 * A chip in a tooltip.
 */
public class KetchupTooltipChipDTO implements Serializable {

	/**
	 * Has no fields, so it carries only its type; addChip files it under "chip".
	 */
	private static final long serialVersionUID = 1L;

}
