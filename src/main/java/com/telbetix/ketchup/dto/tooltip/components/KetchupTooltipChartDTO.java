package com.telbetix.ketchup.dto.tooltip.components;

import java.io.Serializable;

/**
 * A chart in a tooltip.
 */
public class KetchupTooltipChartDTO implements Serializable {

	/**
	 * Has no fields, so it carries only its type; addChart files it under "chart".
	 */
	private static final long serialVersionUID = 1L;

}
