package com.telbetix.ketchup.dto.tooltip;

/**
 * A row of the tooltip detail.
 */
public class KetchupTooltipRowDTO extends KetchupTooltipRow {

	/**
	 * @return the cell with that key, or null
	 */
	public KetchupTooltipCell cellByKey(String key) {
		// Only forwards to getCell, so the lookup rules are that method's.
		return getCell(key);
	}

}
