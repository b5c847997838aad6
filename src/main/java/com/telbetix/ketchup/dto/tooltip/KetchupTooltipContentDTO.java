package com.telbetix.ketchup.dto.tooltip;

/**
 * The content of a tooltip header.
 */
public class KetchupTooltipContentDTO extends KetchupTooltipContent {



}
