package com.telbetix.ketchup.dto.tooltip;

/**
 * A cell of the tooltip detail.
 */
public class KetchupTooltipCellDTO extends KetchupTooltipCell {



}
