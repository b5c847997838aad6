package com.telbetix.ketchup.dto.tooltip;

/**
 * The actions offered in a tooltip.
 */
public class KetchupTooltipActionsDTO extends KetchupTooltipActions {



}
