/*
 * Carries a progress bar component's table data, together with the selection and iteration state
 * used while it is rendered. The table supplies messages, debug info and column filters, while
 * setup attributes decide rows per page, grid view and cell style. The current and last fields
 * hold a cursor over rows and visible columns that callers set and read between steps; nothing
 * here advances them.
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
import it.zenviro.transformer.table.TelbetixTable;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ProgressBar extends BasicTelbetixUIComponent {

	private static final long serialVersionUID = 1L;

	// PGB Data

	private TelbetixTable data = null;

	private Map<String, TelbetixObject> selectedRow;

	private String columnCode;

	// Layout

	private List<NodeLayout<LinkedList<BoxObject>>> layouts;

	// Last

	private TelbetixObject lastObject;

	private Column lastColumn;

	private List<Column> currentVisibleColumns;

	private Iterator<Column> currentVisibleColumnsIterator;

	private Iterator<TelbetixObject> currentIterator;

	/**
	 * -1 means that no row has been reached yet.
	 */
	private int currentRow = -1;

	private ProgressBar lastProgressBar;

	// Getters & Setters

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
		// Returns null when no table is attached, instead of delegating to it.
		if (null != getData()) {
			return getData().getDebugInfo();
		} else {
			return null;
		}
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
		// Requires data to be set, since the messages are read straight from the table.
		return getData().getMessages();
	}

	public String getMobileCellStyle() {
		return getResolvedAttrValue(SetupFieldType.PGB_CELL_STYLE);
	}

	/**
	 * Falls back to 20 both when the attribute is absent and when it resolves to an empty string;
	 * a value of 50 gives 50. A value that is not a number makes Integer.valueOf throw
	 * NumberFormatException.
	 */
	public Integer getRowsPerPage() {

		String rpp = "20";

		if (existsAndNotEmptyAttr(SetupFieldType.PGB_ROW_PER_PAGE)) {
			rpp = getResolvedAttrValue(SetupFieldType.PGB_ROW_PER_PAGE);

			if (rpp.isEmpty()) {
				rpp = "20";
			}
		}

		return Integer.valueOf(rpp);
	}

	public Map<String, TelbetixObject> getSelectedRow() {
		return selectedRow;
	}

	/**
	 * Looks up the selected row's cell by the stored column code. A null or empty code gives null
	 * without touching the row map, and a code with no entry in the map also gives null.
	 */
	public TelbetixObject getSelectedTelbetixObject() {

		String c = getColumnCode();

		Map<String, TelbetixObject> r = getSelectedRow();

		TelbetixObject o = null;

		if (null != c && !c.isEmpty()) {
			o = r.get(c);
		}

		return o;
	}

	@Override
	public List<ComponentType> getViewAs() {
		return VIEWAS_TABLE;
	}

	/**
	 * True when at least one column has a filter value that is not blank after trimming. An empty
	 * column list gives false.
	 */
	public boolean isFiltered() {
		return getData().getColumns().stream()
				.anyMatch(c -> c.getColumnFilterValue() != null && !c.getColumnFilterValue().trim().isEmpty());
	}

	/**
	 * The component counts as selectable only when it has at least one dynamism.
	 */
	public boolean isSelectable() {
		return !getDynamisms().isEmpty();
	}

	public boolean isViewAsGrid() {

		// Requires the attribute to exist and be non-empty, then compares it with Yes, ignoring
		// case.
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

	public void setSelectedRow(Map<String, TelbetixObject> selectedRow) {
		this.selectedRow = selectedRow;
	}
}
