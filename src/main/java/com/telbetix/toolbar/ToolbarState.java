package com.telbetix.toolbar;

import java.util.Arrays;
import java.util.Optional;

/**
 * How the toolbar of a component is shown.
 */
public enum ToolbarState {
	EXPANDED, COLLAPSED, INVISIBLE;

	/**
	 * The state named by the string, ignoring case and surrounding blanks; empty when none matches.
	 */
	public static Optional<ToolbarState> fromStringToState(String state) {
		if (null == state) {
			return Optional.empty();
		}
		// The argument is trimmed, and the match ignores case, so " collapsed " gives COLLAPSED.
		return Arrays.stream(values()).filter(v -> v.name().equalsIgnoreCase(state.trim())).findFirst();
	}
}
