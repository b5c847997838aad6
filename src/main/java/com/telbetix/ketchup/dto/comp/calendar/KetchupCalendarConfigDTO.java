/*
 * A mutable settings holder for a calendar component, usable wherever a KetchupConfigDTO is
 * expected. Each field has a plain getter and setter that store and return the value with no
 * checks or conversion. The String fields named with a Col suffix hold names only. The view type
 * and the initial and current dates are kept as raw strings, so this class never parses or checks
 * their format. Every String field starts null except customStyle, and both boolean flags start
 * false.
 */
package com.telbetix.ketchup.dto.comp.calendar;

import com.telbetix.ketchup.dto.comp.KetchupConfigDTO;

public class KetchupCalendarConfigDTO implements KetchupConfigDTO {
	
	/**
	 * Starts as the empty string rather than null, so getCustomStyle returns "" until a setter
	 * call; the setter can still store null.
	 */
	private String customStyle = "";
	private String dateCol;
	private String descrCol;
	private String endCol;
	private boolean hideNavigation;
	private String iconCol;
	private String imageCol;
	private String initialDate;
	private String startCol;
	private String styleCol;
	private String viewType;
	
	public String getCustomStyle() {
		return customStyle;
	}
	public void setCustomStyle(String customStyle) {
		this.customStyle = customStyle;
	}
	public String getDateCol() {
		return dateCol;
	}
	public void setDateCol(String dateCol) {
		this.dateCol = dateCol;
	}
	public String getDescrCol() {
		return descrCol;
	}
	public void setDescrCol(String descrCol) {
		this.descrCol = descrCol;
	}
	public String getEndCol() {
		return endCol;
	}
	public void setEndCol(String endCol) {
		this.endCol = endCol;
	}
	public boolean isHideNavigation() {
		return hideNavigation;
	}
	public void setHideNavigation(boolean hideNavigation) {
		this.hideNavigation = hideNavigation;
	}
	public String getIconCol() {
		return iconCol;
	}
	public void setIconCol(String iconCol) {
		this.iconCol = iconCol;
	}
	public String getImageCol() {
		return imageCol;
	}
	public void setImageCol(String imageCol) {
		this.imageCol = imageCol;
	}
	public String getInitialDate() {
		return initialDate;
	}
	public void setInitialDate(String initialDate) {
		this.initialDate = initialDate;
	}
	public String getStartCol() {
		return startCol;
	}
	public void setStartCol(String startCol) {
		this.startCol = startCol;
	}
	public String getStyleCol() {
		return styleCol;
	}
	public void setStyleCol(String styleCol) {
		this.styleCol = styleCol;
	}
	public String getViewType() {
		return viewType;
	}
	public void setViewType(String viewType) {
		this.viewType = viewType;
	}

	/**
	 * Kept as a raw String next to initialDate, with no relation or order between the two enforced
	 * here.
	 */
	private String currentDate;
	/**
	 * A primitive, so it defaults to false until setEditableEvents(true) is called.
	 */
	private boolean editableEvents;

	public String getCurrentDate() {
		return currentDate;
	}

	public void setCurrentDate(String currentDate) {
		this.currentDate = currentDate;
	}

	public boolean isEditableEvents() {
		return editableEvents;
	}

	public void setEditableEvents(boolean editableEvents) {
		this.editableEvents = editableEvents;
	}

}
