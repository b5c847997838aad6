package com.telbetix.comp.webup.dao;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Graphic modes (G(...)) of a FUN that open its component in a new browser tab, with the query
 * parameters the tab's page gets.
 */
public enum NewTabMode {

	/** New tab showing the whole page. */
	NFIT("");

	private final String queryParams;

	NewTabMode(String queryParams) {
		this.queryParams = queryParams;
	}

	/**
	 * @return the query parameters appended to the page of the new tab
	 */
	public String getQueryParams() {
		return queryParams;
	}

	/**
	 * @return the names of the graphic modes that open a new tab
	 */
	public static List<String> getNames() {
		// Names are matched with equals against a FUN's graphic mode, so only the exact upper-case
		// spelling, such as NFIT, counts as a new-tab mode.
		return Arrays.stream(values()).map(Enum::name).collect(Collectors.toList());
	}
}
