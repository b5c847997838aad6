/*
 * Serializable bean carrying the display settings of a box component, filled through setters and
 * read back through getters with no checks between them. The one method with logic is
 * addClassName, which joins new CSS classes onto className with a space. Fields typed Boolean or
 * Integer can stay null to mean "not set", while the primitive boolean and int fields always hold
 * a value, false or 0 when never assigned. The card data, kanban and layout fields sit at the end
 * of the class but are plain properties like the rest.
 */
package com.telbetix.ketchup.dto.comp.box;

import com.telbetix.ketchup.dto.KetchupCardDTO;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

public class KupBoxConfigDTO implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Nullable, so an unset column count stays distinct from zero.
     */
    private Integer columns;
    private Integer selectBox;
    private boolean sortEnabled;
    private boolean multiSelection;
    /**
     * Boolean rather than boolean, so null means the setting was never given, as opposed to an
     * explicit false.
     */
    private Boolean enableRowActions;
    /**
     * Read by both getShowSelection and isShowSelection, which return this same field.
     */
    private Boolean showSelection;
    private boolean dragEnabled;
    private boolean dropEnabled;
    private boolean dropOnSection;
    private boolean swipeDisabled;
    /**
     * Text kept exactly as set; nothing in this class parses or checks it.
     */
    private String sortBy;
    private String globalFilterValue;
    private boolean globalFilter;
    private String selectedRowsState;
    /**
     * The three int paging fields below start at 0 until set, because they are primitives.
     */
    private boolean pagination;
    private int pageSize;
    private int pageSelected;
    private int rowsPerPage;
    private String className;
    private String customStyle;
    private Boolean tooltipEnabled;

    /**
     * Default Contructor
     */
    public KupBoxConfigDTO() {
    }

    /**
     * @return the columns
     */
    public Integer getColumns() {
        return columns;
    }

    /**
     * @return the enableRowActions
     */
    public Boolean getEnableRowActions() {
        return enableRowActions;
    }

    /**
     * @return the selectBox
     */
    public Integer getSelectBox() {
        return selectBox;
    }

    /**
     * @return the showSelection
     */
    public Boolean getShowSelection() {
        return showSelection;
    }

    /**
     * @return the sortBy
     */
    public String getSortBy() {
        return sortBy;
    }

    /**
     * @return the globalFilter
     */
    public boolean isGlobalFilter() {
        return globalFilter;
    }

    /**
     * @return the multiSelection
     */
    public boolean isMultiSelection() {
        return multiSelection;
    }

    /**
     * @return the showSelection
     */
    public Boolean isShowSelection() {
        return showSelection;
    }

    /**
     * @return the sortEnabled
     */
    public boolean isSortEnabled() {
        return sortEnabled;
    }

    /**
     * @param columns the columns to set
     */
    public void setColumns(Integer columns) {
        this.columns = columns;
    }

    /**
     * @param enableRowActions the enableRowActions to set
     */
    public void setEnableRowActions(Boolean enableRowActions) {
        this.enableRowActions = enableRowActions;
    }

    /**
     * @param globalFilter the globalFilter to set
     */
    public void setGlobalFilter(boolean globalFilter) {
        this.globalFilter = globalFilter;
    }

    /**
     * @param multiSelection the multiSelection to set
     */
    public void setMultiSelection(boolean multiSelection) {
        this.multiSelection = multiSelection;
    }

    /**
     * @param selectBox the selectBox to set
     */
    public void setSelectBox(Integer selectBox) {
        this.selectBox = selectBox;
    }

    /**
     * @param showSelection the showSelection to set
     */
    public void setShowSelection(Boolean showSelection) {
        this.showSelection = showSelection;
    }

    /**
     * @param sortBy the sortBy to set
     */
    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }

    /**
     * @param sortEnabled the sortEnabled to set
     */
    public void setSortEnabled(boolean sortEnabled) {
        this.sortEnabled = sortEnabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    public boolean isDropEnabled() {
        return dropEnabled;
    }

    public void setDropEnabled(boolean dropEnabled) {
        this.dropEnabled = dropEnabled;
    }

    public boolean isDropOnSection() {
        return dropOnSection;
    }

    public void setDropOnSection(boolean dropOnSection) {
        this.dropOnSection = dropOnSection;
    }

    public String getGlobalFilterValue() {
        return globalFilterValue;
    }

    public void setGlobalFilterValue(String globalFilterValue) {
        this.globalFilterValue = globalFilterValue;
    }

    public String getSelectedRowsState() {
        return selectedRowsState;
    }

    public void setSelectedRowsState(String selectedRowsState) {
        this.selectedRowsState = selectedRowsState;
    }

    public boolean isSwipeDisabled() {
        return swipeDisabled;
    }

    public void setSwipeDisabled(boolean swipeDisabled) {
        this.swipeDisabled = swipeDisabled;
    }

    public int getPageSelected() {
        return pageSelected;
    }

    public void setPageSelected(int pageSelected) {
        this.pageSelected = pageSelected;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public boolean isPagination() {
        return pagination;
    }

    public void setPagination(boolean pagination) {
        this.pagination = pagination;
    }

    public int getRowsPerPage() {
        return rowsPerPage;
    }

    public void setRowsPerPage(int rowsPerPage) {
        this.rowsPerPage = rowsPerPage;
    }

    /**
     * @return the className
     */
    public String getClassName() {
        return className;
    }

    /**
     * @param className the className to set
     */
    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * Merge a class or list of classes to existing by an addition.
     * 
     * @param className the class or classes to append
     */
    public void addClassName(String className) {
        // A null or empty argument leaves className unchanged, because StringUtils.isNotEmpty
        // rejects both.
        if (StringUtils.isNotEmpty(className)) {
            // With no current value the argument becomes the whole value; otherwise a space is
            // placed between old and new. Example: null plus "a" gives "a", then adding "b c"
            // gives "a b c".
            setClassName((getClassName() == null ? "" : getClassName() + " ") + className);
        }
    }

    public String getCustomStyle() {
        return customStyle;
    }

    public void setCustomStyle(String customStyle) {
        this.customStyle = customStyle;
    }

    public Boolean getTooltipEnabled() {
        return tooltipEnabled;
    }

    public void setTooltipEnabled(Boolean tooltipEnabled) {
        this.tooltipEnabled = tooltipEnabled;
    }

    /**
     * Declared after the methods above, but serialized and handled like any other field.
     */
    private KetchupCardDTO cardData;
    private KupBoxKanbanDTO kanban;
    private String layout;

    public KetchupCardDTO getCardData() {
        return cardData;
    }

    public void setCardData(KetchupCardDTO cardData) {
        this.cardData = cardData;
    }

    public KupBoxKanbanDTO getKanban() {
        return kanban;
    }

    public void setKanban(KupBoxKanbanDTO kanban) {
        this.kanban = kanban;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

}
