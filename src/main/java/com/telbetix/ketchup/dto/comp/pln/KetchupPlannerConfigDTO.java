/*
 * Carries planner configuration as plain mutable properties grouped into three parallel levels,
 * task, phase and detail, each with id, name, date, hour, previous-date, previous-hour, column and
 * icon settings, plus a view mode, filters and initial scroll offsets. Every accessor only stores
 * or returns its field, so no call order is required and no consistency between related values,
 * such as a dates list and its hours list, is enforced. Booleans default to false; Lists, Numbers,
 * Strings and the view mode stay null until set.
 */
package com.telbetix.ketchup.dto.comp.pln;

import java.util.List;

public class KetchupPlannerConfigDTO {

	/**
	 * Constants are lowercase, so VIEW_MODE.valueOf needs the exact text "hour", "day", "week",
	 * "month" or "year"; "Day" throws IllegalArgumentException. Declaration order gives ordinals 0
	 * for hour through 4 for year, which compareTo follows.
	 */
	public enum VIEW_MODE {
		hour, day, week, month, year
	}

	/**
	 * Width and height values here and below are Strings, so units and number format are neither
	 * parsed nor checked by this class.
	 */
	private boolean showSecondaryDates;
	private String titleMess;
	private String listCellWidth;
	private String maxWidth;
	private boolean readOnly;

	private String taskIdCol;
	private String taskNameCol;
	private String taskHeight;
	/**
	 * Dates and hours come as separate lists for current and previous values; nothing ties a dates
	 * list to its hours list, so equal sizes or matching positions are up to whoever fills them.
	 * The same four-list pattern repeats for phase and detail.
	 */
	private List<String> taskDates;
	private List<String> taskHours;
	private List<String> taskPrevDates;
	private List<String> taskPrevHours;
	private List<String> taskColumns;
	private String taskIconCol;

	/**
	 * Phase and detail each pair a boolean enable flag with a Fun string; the two are stored
	 * independently, so a Fun value can be set while its flag stays false.
	 */
	private boolean phaseEnabled;
	private String phaseFun;
	private boolean detailEnabled;
	private String detailFun;
	private String phaseIdCol;
	private String phaseNameCol;
	private List<String> phaseDates;
	private List<String> phaseHours;
	private List<String> phasePrevDates;
	private List<String> phasePrevHours;
	private List<String> phaseColumns;
	/**
	 * Phase and detail have color column settings but the task level has none, so code treating
	 * the three levels alike has no task color getter to call.
	 */
	private String phaseColorCol;
	/**
	 * Stored separately from dependencyCol; this class does not link the two.
	 */
	private String phaseColParDep;
	private String phaseIconCol;

	/**
	 * One dependency setting for the whole planner rather than one per level.
	 */
	private String dependencyCol;

	private String detailIdCol;
	private String detailNameCol;
	private List<String> detailDates;
	private List<String> detailHours;
	private List<String> detailPrevDates;
	private List<String> detailPrevHours;
	private List<String> detailColumns;
	private String detailColorCol;
	private String detailHeight;
	private String detailIconCol;

	/**
	 * Null until set, as no default mode is assigned; a switch on a null enum throws
	 * NullPointerException, so readers must check first.
	 */
	private VIEW_MODE viewMode;

	private String detailFilter;

	private String taskFilter;

	/**
	 * Boxed Number, so null means not set and any subtype is accepted; a reader calling intValue
	 * on a Double of 12.7 gets 12.
	 */
	private Number detailInitialScrollX;
	private Number detailInitialScrollY;
	private Number taskInitialScrollX;
	private Number taskInitialScrollY;

	private boolean scrollableTaskList;

	public String getTitleMess() {
		return titleMess;
	}

	public void setTitleMess(String titleMess) {
		this.titleMess = titleMess;
	}

	public String getTaskIdCol() {
		return taskIdCol;
	}

	public void setTaskIdCol(String taskIdCol) {
		this.taskIdCol = taskIdCol;
	}

	public String getTaskNameCol() {
		return taskNameCol;
	}

	public void setTaskNameCol(String taskNameCol) {
		this.taskNameCol = taskNameCol;
	}

	/**
	 * Returns the stored list itself: adding to the result changes this configuration, and a list
	 * passed to setTaskDates stays shared with the caller. Every list accessor here behaves the
	 * same way.
	 */
	public List<String> getTaskDates() {
		return taskDates;
	}

	public void setTaskDates(List<String> taskDates) {
		this.taskDates = taskDates;
	}

	public List<String> getTaskPrevDates() {
		return taskPrevDates;
	}

	public void setTaskPrevDates(List<String> taskPrevDates) {
		this.taskPrevDates = taskPrevDates;
	}

	public List<String> getTaskColumns() {
		return taskColumns;
	}

	public void setTaskColumns(List<String> taskColumns) {
		this.taskColumns = taskColumns;
	}

	public String getPhaseIdCol() {
		return phaseIdCol;
	}

	public void setPhaseIdCol(String phaseIdCol) {
		this.phaseIdCol = phaseIdCol;
	}

	public String getPhaseNameCol() {
		return phaseNameCol;
	}

	public void setPhaseNameCol(String phaseNameCol) {
		this.phaseNameCol = phaseNameCol;
	}

	public List<String> getPhaseDates() {
		return phaseDates;
	}

	public void setPhaseDates(List<String> phaseDates) {
		this.phaseDates = phaseDates;
	}

	public List<String> getPhasePrevDates() {
		return phasePrevDates;
	}

	public void setPhasePrevDates(List<String> phasePrevDates) {
		this.phasePrevDates = phasePrevDates;
	}

	public String getPhaseColorCol() {
		return phaseColorCol;
	}

	public void setPhaseColorCol(String phaseColorCol) {
		this.phaseColorCol = phaseColorCol;
	}

	public boolean isPhaseEnabled() {
		return phaseEnabled;
	}

	public void setPhaseEnabled(boolean phaseEnabled) {
		this.phaseEnabled = phaseEnabled;
	}

	public List<String> getPhaseColumns() {
		return phaseColumns;
	}

	public void setPhaseColumns(List<String> phaseColumns) {
		this.phaseColumns = phaseColumns;
	}

	public String getDetailIdCol() {
		return detailIdCol;
	}

	public void setDetailIdCol(String detailIdCol) {
		this.detailIdCol = detailIdCol;
	}

	public String getDetailNameCol() {
		return detailNameCol;
	}

	public void setDetailNameCol(String detailNameCol) {
		this.detailNameCol = detailNameCol;
	}

	public List<String> getDetailDates() {
		return detailDates;
	}

	public void setDetailDates(List<String> detailDates) {
		this.detailDates = detailDates;
	}

	public List<String> getDetailPrevDates() {
		return detailPrevDates;
	}

	public void setDetailPrevDates(List<String> detailPrevDates) {
		this.detailPrevDates = detailPrevDates;
	}

	public List<String> getDetailColumns() {
		return detailColumns;
	}

	public void setDetailColumns(List<String> detailColumns) {
		this.detailColumns = detailColumns;
	}

	public String getDetailColorCol() {
		return detailColorCol;
	}

	public void setDetailColorCol(String detailColorCol) {
		this.detailColorCol = detailColorCol;
	}

	public boolean isDetailEnabled() {
		return detailEnabled;
	}

	public void setDetailEnabled(boolean detailEnabled) {
		this.detailEnabled = detailEnabled;
	}

	public String getDetailHeight() {
		return detailHeight;
	}

	public void setDetailHeight(String detailHeight) {
		this.detailHeight = detailHeight;
	}

	public String getMaxWidth() {
		return maxWidth;
	}

	public void setMaxWidth(String maxWidth) {
		this.maxWidth = maxWidth;
	}

	public String getTaskHeight() {
		return taskHeight;
	}

	public void setTaskHeight(String taskHeight) {
		this.taskHeight = taskHeight;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public boolean isShowSecondaryDates() {
		return showSecondaryDates;
	}

	public void setShowSecondaryDates(boolean showSecondaryDates) {
		this.showSecondaryDates = showSecondaryDates;
	}

	public String getListCellWidth() {
		return listCellWidth;
	}

	public void setListCellWidth(String listCellWidth) {
		this.listCellWidth = listCellWidth;
	}

	public String getTaskIconCol() {
		return taskIconCol;
	}

	public void setTaskIconCol(String taskIconCol) {
		this.taskIconCol = taskIconCol;
	}

	public String getPhaseFun() {
		return phaseFun;
	}

	public void setPhaseFun(String phaseFun) {
		this.phaseFun = phaseFun;
	}

	public String getDetailFun() {
		return detailFun;
	}

	public void setDetailFun(String detailFun) {
		this.detailFun = detailFun;
	}

	public String getPhaseColParDep() {
		return phaseColParDep;
	}

	public void setPhaseColParDep(String phaseColParDep) {
		this.phaseColParDep = phaseColParDep;
	}

	public String getPhaseIconCol() {
		return phaseIconCol;
	}

	public void setPhaseIconCol(String phaseIconCol) {
		this.phaseIconCol = phaseIconCol;
	}

	public String getDetailIconCol() {
		return detailIconCol;
	}

	public void setDetailIconCol(String detailIconCol) {
		this.detailIconCol = detailIconCol;
	}

	public VIEW_MODE getViewMode() {
		return viewMode;
	}

	/**
	 * The parameter is named viewType but is stored as viewMode, and null is accepted.
	 */
	public void setViewMode(VIEW_MODE viewType) {
		this.viewMode = viewType;
	}

	public String getDetailFilter() {
		return detailFilter;
	}

	/**
	 * Sets only the detail filter; the task filter has its own setter.
	 */
	public void setDetailFilter(String filter) {
		this.detailFilter = filter;
	}

	public String getTaskFilter() {
		return taskFilter;
	}

	public void setTaskFilter(String taskFilter) {
		this.taskFilter = taskFilter;
	}

	/**
	 * May return null when never set; unboxing the result straight to int or double then throws
	 * NullPointerException.
	 */
	public Number getDetailInitialScrollX() {
		return detailInitialScrollX;
	}

	public void setDetailInitialScrollX(Number detailInitialScrollX) {
		this.detailInitialScrollX = detailInitialScrollX;
	}

	public Number getDetailInitialScrollY() {
		return detailInitialScrollY;
	}

	public void setDetailInitialScrollY(Number detailInitialScrollY) {
		this.detailInitialScrollY = detailInitialScrollY;
	}

	public Number getTaskInitialScrollX() {
		return taskInitialScrollX;
	}

	public void setTaskInitialScrollX(Number taskInitialScrollX) {
		this.taskInitialScrollX = taskInitialScrollX;
	}

	public Number getTaskInitialScrollY() {
		return taskInitialScrollY;
	}

	public void setTaskInitialScrollY(Number taskInitialScrollY) {
		this.taskInitialScrollY = taskInitialScrollY;
	}

	public boolean isScrollableTaskList() {
		return scrollableTaskList;
	}

	public void setScrollableTaskList(boolean scrollableTaskList) {
		this.scrollableTaskList = scrollableTaskList;
	}

	/**
	 * Hour lists are set apart from their date lists; setting taskDates leaves taskHours
	 * unchanged, so each must be set on its own.
	 */
	public List<String> getTaskHours() {
		return taskHours;
	}

	public void setTaskHours(List<String> taskHours) {
		this.taskHours = taskHours;
	}

	public List<String> getTaskPrevHours() {
		return taskPrevHours;
	}

	public void setTaskPrevHours(List<String> taskPrevHours) {
		this.taskPrevHours = taskPrevHours;
	}

	public List<String> getPhaseHours() {
		return phaseHours;
	}

	public void setPhaseHours(List<String> phaseHours) {
		this.phaseHours = phaseHours;
	}

	public List<String> getPhasePrevHours() {
		return phasePrevHours;
	}

	public void setPhasePrevHours(List<String> phasePrevHours) {
		this.phasePrevHours = phasePrevHours;
	}

	public List<String> getDetailHours() {
		return detailHours;
	}

	public void setDetailHours(List<String> detailHours) {
		this.detailHours = detailHours;
	}

	public List<String> getDetailPrevHours() {
		return detailPrevHours;
	}

	public void setDetailPrevHours(List<String> detailPrevHours) {
		this.detailPrevHours = detailPrevHours;
	}

	/**
	 * Returns the planner-wide dependency setting, null until setDependencyCol is called.
	 */
	public String getDependencyCol() {
		return dependencyCol;
	}

	public void setDependencyCol(String dependencyCol) {
		this.dependencyCol = dependencyCol;
	}
}
