package com.telbetix.ketchup.dto.tooltip.components;

import java.io.Serializable;

/**
 * A progress bar in a tooltip.
 */
public class KetchupTooltipProgressbarDTO implements Serializable {

	/**
	 * Has no fields, so it carries only its type; addProgressbar files it under "progressbar".
	 */
	private static final long serialVersionUID = 1L;

}
