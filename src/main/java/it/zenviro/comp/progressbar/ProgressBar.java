/*
 * Models a progress bar component backed by a table that holds its data, debug info and messages.
 * Selection resolves an object through a chosen column of the selected row, while paging, grid
 * view and cell style come from resolved setup attributes. The iterator, current row, visible
 * column and last-seen fields are only stored and returned here, for code that walks the table to
 * keep its position between calls.
 */
package it.zenviro.comp.progressbar;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.box.BoxObject;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ProgressBar extends BasicTelbetixUIComponent {
	private static final long serialVersionUID = 1L;
	private TelbetixTable data = null;
	private Row selectedRow;
	private String columnCode;
	private List<NodeLayout<LinkedList<BoxObject>>> layouts;
	private TelbetixObject lastObject;
	private Column lastColumn;
	private List<Column> currentVisibleColumns;
	private Iterator<Column> currentVisibleColumnsIterator;
	private Iterator<TelbetixObject> currentIterator;
	/**
	 * -1 means no row has been set yet.
	 */
	private int currentRow = -1;
	private ProgressBar lastProgressBar;

	public ProgressBar() {
		super();
	}

	public ProgressBar(String id) {
		super(id);
	}

	public String getColumnCode() {
		return columnCode;
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.PGB;
	}

	public Iterator<TelbetixObject> getCurrentIterator() {
		return currentIterator;
	}

	public int getCurrentRow() {
		return currentRow;
	}

	public List<Column> getCurrentVisibleColumns() {
		return currentVisibleColumns;
	}

	public Iterator<Column> getCurrentVisibleColumnsIterator() {
		return currentVisibleColumnsIterator;
	}

	public TelbetixTable getData() {
		return data;
	}

	@Override
	public String getDebugInfo() {
		// Delegates to the table; null while no data is set.
		if (null != getData()) {
			return getData().getDebugInfo();
		}
		return null;
	}

	public Column getLastColumn() {
		return lastColumn;
	}

	public ProgressBar getLastProgressBar() {
		return lastProgressBar;
	}

	public TelbetixObject getLastObject() {
		return lastObject;
	}

	public List<NodeLayout<LinkedList<BoxObject>>> getLayout() {
		return layouts;
	}

	@Override
	public List<TelbeTixMessage> getMessages() {
		// Null when no data is set, not an empty list.
		return getData() == null ? null : getData().getMessages();
	}

	public String getMobileCellStyle() {
		return getResolvedAttrValue(SetupFieldType.PGB_CELL_STYLE);
	}

	/**
	 * Defaults to 20, also when the attribute exists but resolves to an empty string. A
	 * non-numeric value makes Integer.valueOf throw NumberFormatException.
	 */
	public Integer getRowsPerPage() {
		String rpp = "20";
		if (this.existsAndNotEmptyAttr(SetupFieldType.PGB_ROW_PER_PAGE)) {
			rpp = getResolvedAttrValue(SetupFieldType.PGB_ROW_PER_PAGE);
			if (rpp.isEmpty())
				rpp = "20";
		}
		return Integer.valueOf(rpp);
	}

	public Row getSelectedRow() {
		return selectedRow;
	}

	/**
	 * With column code "C1", the result is the object in the selected row's "C1" cell. It is null
	 * when the code is null or empty, or when the row has no such cell. A selected row must be set
	 * whenever a column code is.
	 */
	public TelbetixObject getSelectedTelbetixObject() {
		String c = getColumnCode();
		Row r = getSelectedRow();
		TelbetixObject o;
		if (null != c && !c.isEmpty()) {
			o = r.get(c) != null ? r.get(c).getTelbetixObject() : null;
		} else {
			o = null;
		}
		return o;
	}

	@Override
	public List<ComponentType> getViewAs() {
		// A progress bar is shown as a table.
		return VIEWAS_TABLE;
	}

	public boolean isFiltered() {
		// True when at least one column has a filter value that is not null and not blank. Data
		// must be set first, since getData() is dereferenced.
		return getData().getColumns().stream()
				.anyMatch(c -> c.getColumnFilterValue() != null && !c.getColumnFilterValue().trim().isEmpty());
	}

	public boolean isSelectable() {
		// Selection is possible only when the component has at least one dynamism.
		return !getDynamisms().isEmpty();
	}

	public boolean isViewAsGrid() {
		// Requires the attribute to be present and equal to "Yes" in any letter case.
		return existsAndNotEmptyAttr(SetupFieldType.PGB_VIEW_AS_GRID)
				&& "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.PGB_VIEW_AS_GRID));
	}

	public void setColumnCode(String columnCode) {
		this.columnCode = columnCode;
	}

	public void setCurrentIterator(Iterator<TelbetixObject> currentIterator) {
		this.currentIterator = currentIterator;
	}

	public void setCurrentRow(int currentRow) {
		this.currentRow = currentRow;
	}

	public void setCurrentVisibleColumns(List<Column> currentVisibleColumns) {
		this.currentVisibleColumns = currentVisibleColumns;
	}

	public void setCurrentVisibleColumnsIterator(Iterator<Column> currentVisibleColumnsIterator) {
		this.currentVisibleColumnsIterator = currentVisibleColumnsIterator;
	}

	public void setData(TelbetixTable data) {
		this.data = data;
	}

	public void setLastColumn(Column lastColumn) {
		this.lastColumn = lastColumn;
	}

	public void setLastProgressBar(ProgressBar lastProgressBar) {
		this.lastProgressBar = lastProgressBar;
	}

	public void setLastObject(TelbetixObject lastObject) {
		this.lastObject = lastObject;
	}

	public void setLayouts(List<NodeLayout<LinkedList<BoxObject>>> layout) {
		this.layouts = layout;
	}

	public void setSelectedRow(Row selectedRow) {
		this.selectedRow = selectedRow;
	}

}
