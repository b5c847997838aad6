/*
 * Carries the display and behaviour options of a matrix (table) component: filters, sorting,
 * groups, totals, pagination, selection, sizing, drag and drop, tooltips, transposition and
 * editing. It has no logic beyond getters and setters. Most options use wrapper types and stay
 * null until set, while a few primitive booleans default to false. The nested Filter holds one
 * filter's text, checkbox values and interval. Its setters ignore null for text and checkboxes, so
 * those two never become null. ValueDisplayedValue pairs a value with an optional displayed text
 * and is the element type of Filter's checkbox list.
 */
package com.telbetix.ketchup.dto.comp.mat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class KetchupMatrixConfigDTO {

	private Boolean showFilters;
	private Boolean globalFilter;
	private Boolean sortEnabled;
	private Boolean showHeader;
	/**
	 * Stored as a String rather than a Boolean; this class places no limit on its values.
	 */
	private String showGrid;
	private String selection;
	private Boolean expandGroups;
	private String groupLabelDisplay;
	private Boolean showLoadMore;
	private Boolean forceOneLine;
	private Boolean showFooter;
	private Boolean showGroups;
	private Integer rowsPerPage;
	private Integer selectRow;
	private String paginatorPos;
	/**
	 * Primitive, so it reads false when never set, unlike the Boolean options around it that read
	 * null.
	 */
	private boolean removableColumns;
	private String density;
	private String globalFilterValue;
	/**
	 * The getter returns this same map, with no copy, so changes made through it change this
	 * configuration.
	 */
	private Map<String, Filter> filters;
	private Map<String, String> totals;
	/**
	 * Stored and returned as the same array instance passed to the setter.
	 */
	private KetchupGroupDTO[] groups;
	private List<KetchupSortDTO> sort;
	//style
	private String tableHeight;
	private String tableWidth;
	private Integer fixedRows;
	private Integer fixedColumns;
	private Boolean enableExtraColumns;
	private Boolean enableSortableColumns;
	private Boolean headerIsPersistent;
	private Integer loadMoreLimit;
	private Boolean sortableColumnsMutateData;
	private Boolean lazyLoadRows;
	private Integer pageSelected;
	private String selectRowsById;
	
	private String customStyle;
	/**
	 * Primitive like dropEnabled and dropOnSection, so all three read false until set.
	 */
	private boolean dragEnabled;
	private boolean dropEnabled;
	private boolean dropOnSection; //ESD[event section drop]
	private String emptyDataLabel;
	private Boolean tooltipEnabled;
	
	//Transpose
	private Boolean transpose;
	
	/**
	 * Primitive, false unless setEditableData(true) is called.
	 */
	private boolean editableData;

	public Boolean getExpandGroups() {
		return expandGroups;
	}

	public Map<String, Filter> getFilters() {
		return filters;
	}

	public Boolean getGlobalFilter() {
		return globalFilter;
	}

	public String getGlobalFilterValue() {
		return globalFilterValue;
	}

	public KetchupGroupDTO[] getGroups() {
		return groups;
	}

	public String getSelection() {
		return selection;
	}

	public String getPaginatorPos() {
		return paginatorPos;
	}

	public Integer getRowsPerPage() {
		return rowsPerPage;
	}

	public Integer getSelectRow() {
		return selectRow;
	}

	public Boolean getShowFilters() {
		return showFilters;
	}

	public String getShowGrid() {
		return showGrid;
	}

	public Boolean getShowHeader() {
		return showHeader;
	}

	public Boolean getShowLoadMore() {
		return showLoadMore;
	}

	public List<KetchupSortDTO> getSort() {
		return sort;
	}

	public Boolean getSortEnabled() {
		return sortEnabled;
	}

	public Map<String, String> getTotals() {
		return totals;
	}

	public void setExpandGroups(Boolean expandGroups) {
		this.expandGroups = expandGroups;
	}

	public void setFilters(Map<String, Filter> filters) {
		this.filters = filters;
	}

	public void setGlobalFilter(Boolean globalFilter) {
		this.globalFilter = globalFilter;
	}

	public void setGlobalFilterValue(String globalFilterValue) {
		this.globalFilterValue = globalFilterValue;
	}

	public void setGroups(KetchupGroupDTO[] groups) {
		this.groups = groups;
	}

	public void setSelection(String selection) {
		this.selection = selection;
	}

	public void setPaginatorPos(String paginatorPos) {
		this.paginatorPos = paginatorPos;
	}

	public void setRowsPerPage(Integer rowsPerPage) {
		this.rowsPerPage = rowsPerPage;
	}

	public void setSelectRow(Integer selectRow) {
		this.selectRow = selectRow;
	}

	public void setShowFilters(Boolean showFilters) {
		this.showFilters = showFilters;
	}

	public void setShowGrid(String showGrid) {
		this.showGrid = showGrid;
	}

	public void setShowHeader(Boolean showHeader) {
		this.showHeader = showHeader;
	}

	public void setShowLoadMore(Boolean showLoadMore) {
		this.showLoadMore = showLoadMore;
	}

	public void setSort(List<KetchupSortDTO> sort) {
		this.sort = sort;
	}

	public void setSortEnabled(Boolean sortEnabled) {
		this.sortEnabled = sortEnabled;
	}

	public void setTotals(Map<String, String> totals) {
		this.totals = totals;
	}

	public Boolean getForceOneLine() {
		return forceOneLine;
	}

	public void setForceOneLine(Boolean forceOneLine) {
		this.forceOneLine = forceOneLine;
	}

	public String getDensity() {
		return density;
	}

	public void setDensity(String density) {
		this.density = density;
	}

	public String getTableHeight() {
		return tableHeight;
	}

	public void setTableHeight(String tableHeight) {
		this.tableHeight = tableHeight;
	}

	public String getTableWidth() {
		return tableWidth;
	}

	public void setTableWidth(String tableWidth) {
		this.tableWidth = tableWidth;
	}

	public Integer getFixedRows() {
		return fixedRows;
	}

	public void setFixedRows(Integer fixedRows) {
		this.fixedRows = fixedRows;
	}

	public Integer getFixedColumns() {
		return fixedColumns;
	}

	public void setFixedColumns(Integer fixedColumns) {
		this.fixedColumns = fixedColumns;
	}

	public static class Filter {
		/**
		 * Starts as an empty string and setTextField ignores null, so getTextField never returns
		 * null.
		 */
		private String textField = "";
		/**
		 * Starts as an empty mutable list. addCheckBox appends to whatever list is current, so a
		 * list passed to setCheckBoxes must support add.
		 */
		private List<ValueDisplayedValue> checkBoxes = new ArrayList<>();
		/**
		 * Has no default and setInterval accepts null, so unlike the other two fields it can be
		 * null.
		 */
		private String[] interval;
		
		public Filter() {}
		
		/**
		 * The constructors go through the final setters, so null arguments keep the defaults: new
		 * Filter((String) null) still has text "".
		 */
		public Filter(String textField) {
			this.setTextField(textField);
		}
		
		public Filter(List<ValueDisplayedValue> checkBoxes) {
			this.setCheckBoxes(checkBoxes);
		}
		
		public Filter(String[] interval) {
			this.setInterval(interval);
		}
		
		public Filter(String textField, List<ValueDisplayedValue> checkBoxes) {
			this.setTextField(textField);
			this.setCheckBoxes(checkBoxes);
		}
		
		public Filter(String textField, List<ValueDisplayedValue> checkBoxes, String[] interval) {
			this.setTextField(textField);
			this.setCheckBoxes(checkBoxes);
			this.setInterval(interval);
		}

		public String getTextField() {
			return textField;
		}

		/**
		 * Final, so a subclass cannot change how the constructors apply this rule.
		 */
		public final void setTextField(String textField) {
			if (textField != null) {
				this.textField = textField;
			}
		}

		public List<ValueDisplayedValue> getCheckBoxes() {
			return checkBoxes;
		}
		
		public final void setCheckBoxes(List<ValueDisplayedValue> checkBoxes) {
			if (checkBoxes != null) {
				this.checkBoxes = checkBoxes;
			}
		}
		
		/**
		 * Replaces the current list with a new one, wrapping each string as a value with a null
		 * displayed value: ["A","B"] gives two entries with values A and B. A null list leaves the
		 * checkboxes unchanged.
		 */
		public final void setCheckBoxesValues(List<String> checkBoxes) {
			if (checkBoxes == null) {
				return;
			}
			this.checkBoxes = new ArrayList<>();
			checkBoxes.forEach(s -> {
				this.checkBoxes.add(new ValueDisplayedValue(s));
			});
		}
		
		/**
		 * A null value is skipped; any other value is added with no displayed value and no
		 * duplicate check, so adding "A" twice gives two entries.
		 */
		public void addCheckBox(String checkBox) {
			if (checkBox != null) {
				this.getCheckBoxes().add(new ValueDisplayedValue(checkBox));
			}
		}

		public String[] getInterval() {
			return interval;
		}

		public final void setInterval(String[] interval) {
			this.interval = interval;
		}
	}
	
	
	public static class ValueDisplayedValue {
		/**
		 * Defaults to an empty string, but the one- and two-argument constructors store whatever
		 * is passed, null included.
		 */
		private String value = "";
		private String displayedValue;
		
		public ValueDisplayedValue() {}
		
		public ValueDisplayedValue(String value) {
			// Delegates with a null displayed value.
			this(value, null);
		}
		
		public ValueDisplayedValue(String value, String displayedValue) {
			this();
			this.value = value;
			this.displayedValue = displayedValue;
		}
		
		public String getValue() {
			return value;
		}
		
		public void setValue(String value) {
			this.value = value;
		}
		
		public String getDisplayedValue() {
			return displayedValue;
		}
		
		public void setDisplayedValue(String displayedValue) {
			this.displayedValue = displayedValue;
		}
	}

	public Boolean getEnableExtraColumns() {
		return enableExtraColumns;
	}

	public void setEnableExtraColumns(Boolean enableExtraColumns) {
		this.enableExtraColumns = enableExtraColumns;
	}

	public Boolean getEnableSortableColumns() {
		return enableSortableColumns;
	}

	public void setEnableSortableColumns(Boolean enableSortableColumns) {
		this.enableSortableColumns = enableSortableColumns;
	}

	public Boolean getHeaderIsPersistent() {
		return headerIsPersistent;
	}

	public void setHeaderIsPersistent(Boolean headerIsPersistent) {
		this.headerIsPersistent = headerIsPersistent;
	}

	public Integer getLoadMoreLimit() {
		return loadMoreLimit;
	}

	public void setLoadMoreLimit(Integer loadMoreLimit) {
		this.loadMoreLimit = loadMoreLimit;
	}

	public Boolean getSortableColumnsMutateData() {
		return sortableColumnsMutateData;
	}

	public void setSortableColumnsMutateData(Boolean sortableColumnsMutateData) {
		this.sortableColumnsMutateData = sortableColumnsMutateData;
	}

	public Boolean getLazyLoadRows() {
		return lazyLoadRows;
	}

	public void setLazyLoadRows(Boolean lazyLoadRows) {
		this.lazyLoadRows = lazyLoadRows;
	}

	public Integer getPageSelected() {
		return pageSelected;
	}

	public void setPageSelected(Integer pageSelected) {
		this.pageSelected = pageSelected;
	}

	public String getSelectRowsById() {
		return selectRowsById;
	}

	public void setSelectRowsById(String selectRowsById) {
		this.selectRowsById = selectRowsById;
	}

	public String getGroupLabelDisplay() {
		return groupLabelDisplay;
	}

	public void setGroupLabelDisplay(String groupLabelDisplay) {
		this.groupLabelDisplay = groupLabelDisplay;
	}

	public String getCustomStyle() {
		return customStyle;
	}

	public void setCustomStyle(String customStyle) {
		this.customStyle = customStyle;
	}

	public boolean isRemovableColumns() {
		return removableColumns;
	}

	public void setRemovableColumns(boolean removableColumns) {
		this.removableColumns = removableColumns;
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

	public String getEmptyDataLabel() {
		return emptyDataLabel;
	}

	public void setEmptyDataLabel(String emptyDataLabel) {
		this.emptyDataLabel = emptyDataLabel;
	}

	public Boolean getTooltipEnabled() {
		return tooltipEnabled;
	}

	public void setTooltipEnabled(Boolean tooltipEnabled) {
		this.tooltipEnabled = tooltipEnabled;
	}

	public Boolean getShowFooter() {
		return showFooter;
	}

	public void setShowFooter(Boolean showFooter) {
		this.showFooter = showFooter;
	}

	public Boolean getShowGroups() {
		return showGroups;
	}

	public void setShowGroups(Boolean showGroups) {
		this.showGroups = showGroups;
	}

	public Boolean getTranspose() {
		return transpose;
	}

	/**
	 * Stores into transpose whatever Boolean is passed, null included.
	 */
	public void setTranspose(Boolean trasposed) {
		this.transpose = trasposed;
	}

	public boolean isEditableData() {
		return editableData;
	}

	public void setEditableData(boolean editableData) {
		this.editableData = editableData;
	}

	/**
	 * Boolean wrapper, null until set; kept apart from the selection string, which is stored
	 * separately.
	 */
	private Boolean multiSelection;

	public Boolean getMultiSelection() {
		return multiSelection;
	}

	public void setMultiSelection(Boolean multiSelection) {
		this.multiSelection = multiSelection;
	}

}
