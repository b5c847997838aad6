/*
 * Builds a tooltip action with all four fields at once, passing each unchanged to the inherited
 * setter.
 */
package com.telbetix.ketchup.dto.tooltip;

/**
 * An action offered in a tooltip.
 */
public class KetchupTooltipActionDTO extends KetchupTooltipAction {

	private static final long serialVersionUID = 1L;

	public KetchupTooltipActionDTO(String fun, String icon, String text, String url) {
		setFun(fun);
		setIcon(icon);
		setText(text);
		setUrl(url);
	}

}
