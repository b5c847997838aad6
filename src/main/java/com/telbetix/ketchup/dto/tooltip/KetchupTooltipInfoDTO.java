package com.telbetix.ketchup.dto.tooltip;

/**
 * A label and value shown in the tooltip header.
 */
public class KetchupTooltipInfoDTO extends KetchupTooltipInfo {

	/**
	 * Adds no fields, so an instance serializes with just label and value.
	 */
	private static final long serialVersionUID = 1L;

}
