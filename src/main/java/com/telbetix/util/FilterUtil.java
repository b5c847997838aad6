package com.telbetix.util;

import com.telbetix.webup.config.WebUPConfig;

import it.zenviro.comp.BasicTelbetixUIComponent;

/**
 * Tells whether a component shows its filters as tags.
 */
public final class FilterUtil {

	private FilterUtil() {
	}

	/**
	 * True when the component has a filter button and neither it nor the configuration hides the
	 * filters.
	 */
	public static boolean displayFilterTags(BasicTelbetixUIComponent comp, WebUPConfig config) {
		// All three must hold; the configuration switch hides tags for every component regardless
		// of its own settings.
		return comp.hasFilterButton() && !comp.isHideObjFilters() && !config.isHideF13filter();
	}
}
