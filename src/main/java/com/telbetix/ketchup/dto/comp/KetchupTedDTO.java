/*
 * Holds a text editor as a serializable bean: an id fixed at construction, the starting content,
 * and options for editing, markdown, toolbar, submit and reload buttons, tab mode, preview style,
 * autosave and size. Each option has a plain getter and setter with no checks.
 */
package com.telbetix.ketchup.dto.comp;

import java.io.Serializable;

/**
 * A text editor: its content and how the editor shows it.
 */
public class KetchupTedDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String initialValue;
	/**
	 * These flags are boxed, so each stays null until set, which lets an unset option be told
	 * apart from an explicit false.
	 */
	private Boolean disabled;
	private Boolean startInEditMode;
	private Boolean dataAsMarkDown;
	private Boolean showSubmit;
	private Boolean showReload;
	private Boolean hideToolbar;
	private Boolean showTabMode;
	/**
	 * The string options, previewStyle through minHeight, are stored as given, with no parsing or
	 * unit check.
	 */
	private String previewStyle;
	private String autosave;
	private String height;
	private String minHeight;

	/**
	 * Only the id is set here; every other field starts null.
	 */
	public KetchupTedDTO(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public String getInitialValue() {
		return initialValue;
	}

	public void setInitialValue(String initialValue) {
		this.initialValue = initialValue;
	}

	public Boolean getDisabled() {
		return disabled;
	}

	public void setDisabled(Boolean disabled) {
		this.disabled = disabled;
	}

	public Boolean getStartInEditMode() {
		return startInEditMode;
	}

	public void setStartInEditMode(Boolean startInEditMode) {
		this.startInEditMode = startInEditMode;
	}

	public Boolean getDataAsMarkDown() {
		return dataAsMarkDown;
	}

	public void setDataAsMarkDown(Boolean dataAsMarkDown) {
		this.dataAsMarkDown = dataAsMarkDown;
	}

	public Boolean getShowSubmit() {
		return showSubmit;
	}

	public void setShowSubmit(Boolean showSubmit) {
		this.showSubmit = showSubmit;
	}

	public Boolean getShowReload() {
		return showReload;
	}

	public void setShowReload(Boolean showReload) {
		this.showReload = showReload;
	}

	public Boolean getHideToolbar() {
		return hideToolbar;
	}

	public void setHideToolbar(Boolean hideToolbar) {
		this.hideToolbar = hideToolbar;
	}

	public Boolean getShowTabMode() {
		return showTabMode;
	}

	public void setShowTabMode(Boolean showTabMode) {
		this.showTabMode = showTabMode;
	}

	public String getPreviewStyle() {
		return previewStyle;
	}

	public void setPreviewStyle(String previewStyle) {
		this.previewStyle = previewStyle;
	}

	public String getAutosave() {
		return autosave;
	}

	public void setAutosave(String autosave) {
		this.autosave = autosave;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getMinHeight() {
		return minHeight;
	}

	public void setMinHeight(String minHeight) {
		this.minHeight = minHeight;
	}

}
