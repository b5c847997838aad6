package com.telbetix.ketchup.dto.tooltip;

/**
 * A column of the tooltip detail, made from its name and title.
 */
public class KetchupTooltipColumnDTO extends KetchupTooltipColumn {

	private static final long serialVersionUID = 1L;

	/**
	 * Declaring this constructor removes the no-argument one, so both values must be passed.
	 */
	public KetchupTooltipColumnDTO(String name, String title) {
		setName(name);
		setTitle(title);
	}

}
