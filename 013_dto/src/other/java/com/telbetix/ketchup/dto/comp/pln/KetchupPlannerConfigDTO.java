package com.telbetix.ketchup.dto.comp.pln;

import java.util.List;

/**
 * Configuration for a planner view, with task, phase and detail tables. Most String fields name
 * columns of the data tables, not values. The converter fills the phase fields only when phases
 * are enabled and the detail fields only when details are enabled, so otherwise they stay null or
 * false.
 */
public class KetchupPlannerConfigDTO {

    /**
     * Granularity of the time scale. The constant names are lower case and are the values carried
     * as they stand, so renaming one changes the configured value.
     */
    public enum VIEW_MODE {
        hour, day, week, month, year
    }

    /**
     * Title message
     */
    private String titleMess;

    /**
     * Task list unique table identifier
     */
    private String taskIdCol;

    /**
     * Task list name column
     */
    private String taskNameCol;

    /**
     * Task list date columns
     */
    private List<String> taskDates;

    /**
     * If the planner is read only
     */
    private boolean readOnly;

    /**
     * Mostra o no le date secondarie
     */
    private boolean showSecondaryDates;

    /**
     * List of basic task columns
     */
    private List<String> taskColumns;

    /**
     * Task list expected start date column
     */
    private List<String> taskPrevDates;

    /**
     * Detail page expected start date column
     */
    private List<String> phasePrevDates;

    /**
     * Task height
     */
    private String taskHeight;

    /**
     * Maximum width
     */
    private String maxWidth;

    /**
     * List name column width
     */
    private String listCellWidth;

    /**
     * Task list icon column
     */
    private String taskIconCol;

    /**
     * When using detail pages, the shared information is stored in the column of the tabella that can identify the detail page
     * Stores the columns that constitute the unique data for each detail page
     */
    private List<String> phaseColumns;

    /**
     * Start date column
     */
    private List<String> phaseDates;

    /**
     * Detail page unique table identifier
     */
    private String phaseIdCol;

    /**
     * Detail page name column
     */
    private String phaseNameCol;

    /**
     * Detail page color column
     */
    private String phaseColorCol;

    /**
     * Conditional Function for enabling or not the detail page corresponding to the phases
     */
    private String phaseFun;

    /**
     * Conditional Function for enabling or not the nodes corresponding to the tasks
     */
    private String detailFun;

    /**
     * The detailed pages columns (only those columns have been considered for the page headers)
     */
    private List<String> detailColumns;

    /**
     * Unique column of the detail table
     */
    private String detailIdCol;

    /**
     * Columns with name of a detail chart
     */
    private String detailNameCol;

    /**
     * String Column format "color/background"
     */
    private String detailColorCol;

    /**
     * Column with the start date of a phase
     */
    private List<String> detailDates;

    /**
     * Column with the start date of an expected phase
     */
    private List<String> detailPrevDates;

    /**
     * Detail icon column
     */
    private String detailIconCol;

    /**
     * If phases/nodes are enabled
     */
    private boolean phaseEnabled;
    /**
     * Icon column for phases. The converter sets it only when phaseEnabled is true, like the other
     * phase fields.
     */
    private String phaseIconCol;

    /**
     * If the detail is enabled
     */
    private boolean detailEnabled;

    /**
     * Altezza reticolo dettaglio
     */
    private String detailHeight;

    /**
     * Colonna con cui si stabilisce per ogni fase 
     * il suo parent (&lt;task key no-phase&gt; o &lt;indeterminate&gt; se non ne ha).
     * Se null, ogni fase ha il task come parent (fasi con parent fittizio &lt;indeterminate&gt;,
     * senza linea di collegamento)
     */
    private String phaseColParDep;

    /**
     * VIEW_MODE configurato
     */
    private VIEW_MODE viewMode;

    /**
     * Filtro sulle fasi
     */
    private String detailFilter;

    /**
     * Filtro sui task
     */
    private String taskFilter;

    /**
     * Indica la posizione X da dove far partire lo scroll nel detail
     */
    private Number detailInitialScrollX;

    /**
     * Indica la posizione Y da dove far partire lo scroll nel detail
     */
    private Number detailInitialScrollY;

    /**
     * Indica la posizione X da dove far partire lo scroll nella task list
     */
    private Number taskInitialScrollX;

    /**
     * Indica la posizione Y da dove far partire lo scroll nella task list
     */
    private Number taskInitialScrollY;

    /**
     * Indica se la larghezza nella task list deve essere scrollabile;
     * Se true verranno resi visibili i controlli per lo scrolling.
     */
    private boolean scrollableTaskList;

    /**
     * tasks: hours
     */
    private List<String> taskHours;
    /**
     * tasks: previous hours
     */
    private List<String> taskPrevHours;
    /**
     * phases: hours
     */
    private List<String> phaseHours;
    /**
     * phases: previous hours
     */
    private List<String> phasePrevHours;
    /**
     * details: hours
     */
    private List<String> detailHours;
    /**
     * details: previous hours
     */
    private List<String> detailPrevHours;

    /**
     * The fields below are plain accessors with no defaulting. A field that was never set reads
     * back as null, or false for booleans.
     */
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
     * Holds only the date entries of the task date columns. The converter splits the hour entries
     * into taskHours, so the two lists come from the same source.
     */
    public List<String> getTaskDates() {
        return taskDates;
    }

    public void setTaskDates(List<String> taskDates) {
        this.taskDates = taskDates;
    }

    /**
     * Holds the date part of the expected task dates. The matching hour part is in taskPrevHours.
     */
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

    /**
     * Set only when phases are enabled. The hour part of the same source is in phaseHours.
     */
    public List<String> getPhaseDates() {
        return phaseDates;
    }

    public void setPhaseDates(List<String> phaseDates) {
        this.phaseDates = phaseDates;
    }

    /**
     * Set only when phases are enabled. The hour part of the same source is in phasePrevHours.
     */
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

    /**
     * The converter only ever sets this to true, and only when the planner enables phases.
     * Otherwise it stays false.
     */
    public boolean isPhaseEnabled() {
		return phaseEnabled;
	}

	public void setPhaseEnabled(boolean phaseEnabled) {
		this.phaseEnabled = phaseEnabled;
	}

	public List<String> getPhaseColumns() {
        return this.phaseColumns;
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

    /**
     * Set only when details are enabled. The hour part of the same source is in detailHours.
     */
    public List<String> getDetailDates() {
        return this.detailDates;
    }

    public void setDetailDates(List<String> detailDates) {
        this.detailDates = detailDates;
    }

    /**
     * Set only when details are enabled. The hour part of the same source is in detailPrevHours.
     */
    public List<String> getDetailPrevDates() {
        return this.detailPrevDates;
    }

    public void setDetailPrevDates(List<String> detailPrevDates) {
        this.detailPrevDates = detailPrevDates;
    }

    public List<String> getDetailColumns() {
        return this.detailColumns;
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

    /**
     * The converter only ever sets this to true, and only when the planner enables details.
     */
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

    /**
     * The converter sets this only for a non-blank value, so a blank or missing setting leaves it
     * null rather than empty.
     */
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

    /**
     * Set only for a non-blank value. A blank setting leaves it null.
     */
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
        return this.detailFun;
    }

    public void setDetailFun(String detailFun) {
        this.detailFun = detailFun;
    }

    /**
     * When null, every phase takes its task as parent, as the field comment says.
     */
    public String getPhaseColParDep() {
        return this.phaseColParDep;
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

    /**
     * Copied as it is from the planner and may be null.
     */
    public VIEW_MODE getViewMode() {
        return viewMode;
    }

    public void setViewMode(VIEW_MODE viewMode) {
        this.viewMode = viewMode;
    }

    public String getDetailFilter() {
        return detailFilter;
    }

    public void setDetailFilter(String detailFilter) {
        this.detailFilter = detailFilter;
    }

    public String getTaskFilter() {
        return taskFilter;
    }

    public void setTaskFilter(String taskFilter) {
        this.taskFilter = taskFilter;
    }

    /**
     * The converter sets each of the four initial scroll positions only when it is greater than
     * zero. Zero, a negative value or a missing value leaves it null.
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
     * The hour part of the task date columns, split from the same list as taskDates.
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

}
