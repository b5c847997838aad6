/*
 * Holds the settings of an autocomplete field as a serializable bean with getters and setters: how
 * items are shown, the starting value, whether filtering is done on the server, the minimum number
 * of typed characters, whether a drop-down icon is shown, and a free data map. No setter checks
 * its input.
 */
package com.telbetix.ketchup.dto.comp;

import java.io.Serializable;
import java.util.Map;

/**
 * The options of an autocomplete field.
 */
public class KetchupAutocompleteDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private display_mode displayMode;
	private String initialValue;
	/**
	 * A primitive, so it is false until set, unlike minimumChars and showDropDownIcon, which stay
	 * null when never set.
	 */
	private boolean serverHandledFilter;
	private Integer minimumChars;
	private Boolean showDropDownIcon;
	private Map<String, Object> data;

	public display_mode getDisplayMode() {
		return displayMode;
	}

	public void setDisplayMode(display_mode displayMode) {
		this.displayMode = displayMode;
	}

	public String getInitialValue() {
		return initialValue;
	}

	public void setInitialValue(String initialValue) {
		this.initialValue = initialValue;
	}

	public boolean isServerHandledFilter() {
		return serverHandledFilter;
	}

	public void setServerHandledFilter(boolean serverHandledFilter) {
		this.serverHandledFilter = serverHandledFilter;
	}

	public Integer getMinimumChars() {
		return minimumChars;
	}

	public void setMinimumChars(Integer minimumChars) {
		this.minimumChars = minimumChars;
	}

	public Boolean getShowDropDownIcon() {
		return showDropDownIcon;
	}

	public void setShowDropDownIcon(Boolean showDropDownIcon) {
		this.showDropDownIcon = showDropDownIcon;
	}

	public Map<String, Object> getData() {
		return data;
	}

	public void setData(Map<String, Object> data) {
		this.data = data;
	}

	/**
	 * What the items show: code, description or both.
	 */
	public enum display_mode {
		CodeOnly, DescOnly, Both
	}

}
