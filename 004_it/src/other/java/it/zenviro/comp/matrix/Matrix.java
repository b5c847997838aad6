/*
 * Backs a table view component: it holds the rows of a table, each keyed by column code, reads its
 * display options from resolved setup attributes, and keeps per-view state such as selection,
 * sort, totals, column widths and row menus. The resolve methods parse attribute strings into maps
 * (columnSortValue, columnTotalValue, columnColsWidth). Later getters and setFilteredRows read
 * those maps, so they see nothing until the matching resolve call has run. setFilteredRows
 * recomputes the footer row and regroups rows when the data is grouped. The remaining helpers
 * decide per-cell rendering, and the filter and sort callbacks compare cells by code and text.
 */
package it.zenviro.comp.matrix;

import com.telbetix.grouping.GroupComponent;
import com.telbetix.grouping.GroupHelper;
import com.telbetix.grouping.GroupedTable;
import com.telbetix.util.BoxExbUtil;

import it.zenviro.comp.CacheComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.comp.UITelbetixTable;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.box.BoxObject;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Implements GroupComponent so GroupHelper can read and write its group columns through this
 * instance, and CacheComponent by exposing the per-instance cache map.
 */
public class Matrix extends TelbetixDataComponent implements GroupComponent, CacheComponent {

	private static final long serialVersionUID = 1L;

	/**
	 * View mode constants: viewMode starts at EXB_MODE, setExbView and setInpView switch between
	 * the two, and isExbView and isInpView test them.
	 */
	private static final int EXB_MODE = 0;
	private static final int INP_MODE = 1;

	private Map<String, TelbetixObject> selectedRow;
	private List<Map<String, TelbetixObject>> selectedRows;
	/**
	 * Three-state flag: null means grouping has never been toggled, so hasGroups falls back to the
	 * EXB_SHOW_GROUP attribute; a non-null value overrides it.
	 */
	private Boolean columnsGroupsActive = null;
	private boolean columnsTotalsActive = false;
	private boolean columnsSortActive = false;
	/**
	 * Column code to aggregate operation name, filled by resolveColumnTotalAndCount from
	 * EXB_DFT_TOTAL; stays null until that method runs.
	 */
	private Map<String, String> columnTotalValue;
	/**
	 * Column code to a descending flag, filled by resolveColumnDftSort; LinkedHashMap keeps the
	 * order in which the sort columns were listed.
	 */
	private Map<String, Boolean> columnSortValue;
	/**
	 * Only stored and returned by setColumnFilterValue and getColumnFilterValue; the filter values
	 * that isFiltered and resolveColumnFilter use live on each Column.
	 */
	private String dummyColumnFilterValue = "";
	private Map<String, Integer> columnColsWidth;
	private String columnCode;
	private List<NodeLayout<LinkedList<BoxObject>>> layouts;
	private List<Column> currentVisibleColumns;
	private Iterator<Column> currentVisibleColumnsIterator;
	private Iterator<TelbetixObject> currentIterator;
	/**
	 * Set to -1 in the constructor, meaning no row is current yet.
	 */
	private int currentRow;
	/**
	 * Both menu maps are keyed by the code of the row's "ID" cell and are created lazily on the
	 * first non-null menu set.
	 */
	private Map<String, TelbetixTreeNode> rowObjectMenuMap;
	private Map<String, TelbetixTreeNode> variableDefaultRowObjectMenuMap;
	private int viewMode = EXB_MODE;
	private int rowsPerPage;
	/**
	 * Totals row computed by setFilteredRows when totals are active, read per column by
	 * footerColumnValue.
	 */
	private Map<String, TelbetixObject> footerRow;
	private List<Map<String, TelbetixObject>> filteredRows;

	private final Map<Object, TelbetixTable> cache = new HashMap<>();

	public Matrix() {
		super();
		currentRow = -1;

	}

	public List<Map<String, TelbetixObject>> getFilteredRows() {
		return filteredRows;
	}

	/**
	 * When the given list differs in size from the full data, it is treated as a real filter
	 * result. Grouping header and footer rows are stripped, the footer totals are computed over
	 * what remains, and grouped data is regrouped around that subset. Example: 10 data rows
	 * filtered down to 4 gives totals over those 4. When the sizes match, the list is kept as
	 * given and totals are computed over all data rows minus header and footer rows. A null list
	 * clears the footer.
	 */
	public void setFilteredRows(List<Map<String, TelbetixObject>> filteredRows) {

		this.filteredRows = filteredRows;
		if (null == this.filteredRows) {
			footerRow = null;
		} else if (this.filteredRows.size() != getData().getRows().size()) {

			// Grouping rows are removed first, so that they neither count toward the totals nor
			// get grouped a second time.
			this.filteredRows = this.filteredRows.stream()
					.filter(c -> !isHeaderRow(c) && !isFooterRow(c))
					.collect(Collectors.toList());

			if (isColumnsTotalsActive()) {
				footerRow = TelbetixDataComponent.calculateFooterRow(getData(), columnTotalValue, this.filteredRows);
			}
			if (getData() instanceof GroupedTable) {
				this.filteredRows = GroupHelper.groupRows(columnTotalValue, (GroupedTable) getData(), this.filteredRows,
						columnsTotalsActive, true);
			}
		} else {
			if (isColumnsTotalsActive()) {
				footerRow = TelbetixDataComponent.calculateFooterRow(getData(), columnTotalValue,
						getData().getRows().stream().filter(c -> !isHeaderRow(c) && !isFooterRow(c))
								.collect(Collectors.toList()));
			}
		}
	}

	/**
	 * Returns an empty string for null and the canonical form for non-images. For an image with a
	 * badge whose code has more than three ';' parts, only the first three are kept: "A;B;C;D"
	 * gives "A;B;C".
	 */
	public static String getCellImageName(TelbetixObject telbetixObject) {
		if (null == telbetixObject) {
			return "";
		}
		if (telbetixObject.isImage()) {
			String codice = telbetixObject.getCodice();
			if (telbetixObject.objHasImageBadge()) {
				String[] split = codice.split(";");
				if (split.length > 3) {
					return split[0] + ";" + split[1] + ";" + split[2];
				}
			}
			return codice;
		}
		return telbetixObject.getCanonicalForm();
	}

	public static String getImageLibrary(TelbetixObject so) {
		return BoxExbUtil.getImageLibrary(so);
	}

	public static boolean renderButton(TelbetixObject so) {
		return BoxExbUtil.renderButton(so);
	}

	public static boolean renderCommandLink(TelbetixObject so) {
		return BoxExbUtil.renderCommandLink(so);
	}

	/**
	 * True only for buttons whose icon does not start with "J4;WEBICO;".
	 */
	public boolean addCssClass(TelbetixObject telbetixObject) {
		return (telbetixObject.isButton() && !buttonIcon(telbetixObject).startsWith("J4;WEBICO;"));
	}

	public String buttonIcon(TelbetixObject so) {
		return BoxExbUtil.buttonIcon(so);
	}

	/**
	 * The first toggle inverts what hasGroups reports from the attribute; later toggles invert the
	 * stored flag. Example: with EXB_SHOW_GROUP "Yes", the first call sets false and the next sets
	 * true.
	 */
	public void changeColumnsGroupsState() {
		if (columnsGroupsActive == null) {
			columnsGroupsActive = !hasGroups();
		} else {
			columnsGroupsActive = !isColumnsGroupsActive();
		}
	}

	/**
	 * Columns without a sort entry report ascending (false).
	 */
	public boolean columnSortDescend(String colName) {
		boolean descend = false;
		if (getColumnHasSort(colName)) {
			descend = columnSortValue.get(colName);
		}
		return descend;
	}

	public TelbetixObject footerColumnValue(String colName) {
		if (null != footerRow && null != footerRow.get(colName)) {
			return footerRow.get(colName);
		} else {
			return null;
		}

	}

	/**
	 * Builds classes from the grouping marker cell. Example: parametro "FOOTER" with a level cell
	 * coded "1" gives "GR-FOOTER GR-FOOTER-LEV1". Rows without the marker get an empty string.
	 */
	public String getGroupedCellClass(Map<String, TelbetixObject> myRow) {
		String styleClass = "";
		if (null != myRow && myRow.containsKey("groupingRowColumnCode")) {
			TelbetixObject type = myRow.get("groupingRowColumnCode");
			styleClass = "GR-" + type.getParametro();
			TelbetixObject lev = myRow.get("groupingRowColumnCodeLevel");
			if (null != lev) {
				styleClass += (" GR-" + type.getParametro() + "-LEV" + lev.getCodice());
			}
		}
		return styleClass;
	}

	public String getBtnText(TelbetixObject so) {
		return BoxExbUtil.getBtnText(so);
	}

	public String getBtnTooltip(TelbetixObject so) {
		return BoxExbUtil.getBtnTooltip(so);
	}

	public String getColumnCode() {
		return columnCode;
	}

	public Map<String, Integer> getColumnColsWidth() {
		return columnColsWidth;
	}

	public final String getColumnFilterValue() {
		return dummyColumnFilterValue;
	}

	public Boolean getColumnHasAverage(String colName) {
		return TelbetixDataComponent.getColumnHasAverage(columnTotalValue, colName);
	}

	public Boolean getColumnHasCount(String colName) {
		return TelbetixDataComponent.getColumnHasCount(columnTotalValue, colName);
	}

	public Boolean getColumnHasSort(String colName) {

		if (null != columnSortValue && null != columnSortValue.get(colName)) {
			return Boolean.TRUE;
		}
		return Boolean.FALSE;
	}

	public Boolean getColumnHasTotal(String colName) {
		return TelbetixDataComponent.getColumnHasTotal(columnTotalValue, colName);
	}

	public Map<String, Boolean> getColumnSortValue() {
		return columnSortValue;
	}

	/**
	 * Once any custom width is configured, the map answer is returned even when it is null for
	 * this column, and the bar fallback is skipped. Otherwise a bar column gets its integer
	 * precision times 5, so "20" gives 100. That precision must parse as an int.
	 */
	public Integer getColumnWidth(Column col) {

		if (null != columnColsWidth && !columnColsWidth.isEmpty()) {
			return columnColsWidth.get(col.getCode());
		}

		if (col.getColumnObject().isBar()) {
			return (Integer.parseInt(col.getIntegerPrecision()) * 5);
		} else {
			return null;
		}
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.MAT;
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

	@Override
	public String getDebugInfo() {
		if (null != getData()) {
			return getData().getDebugInfo();
		}

		return null;
	}

	/**
	 * The first layout counts as the default; null when none are set.
	 */
	public NodeLayout<LinkedList<BoxObject>> getDefaultLayout() {
		return (layouts != null && layouts.size() > 0) ? layouts.get(0) : null;
	}

	public void clearVariableDefaultRowObjectMenu() {
		if (null != variableDefaultRowObjectMenuMap) {
			variableDefaultRowObjectMenuMap.clear();
		}
	}

	/**
	 * The row must contain an "ID" cell, whose code is the lookup key.
	 */
	public TelbetixTreeNode getVariableDefaultRowObjectMenu(Map<String, TelbetixObject> row) {

		if (variableDefaultRowObjectMenuMap == null) {
			return null;
		}

		return variableDefaultRowObjectMenuMap.get(row.get("ID").getCodice());
	}

	public String getDftGroup() {
		return getResolvedAttrValue(SetupFieldType.EXB_DFT_GROUP);
	}

	public String getHeaderCellClass(Column column) {

		if (column != null) {
			TelbetixObject telbetixObject = column.getColumnObject();
			if (null != telbetixObject && null != telbetixObject.getTelbetixClass()
					&& telbetixObject.getTelbetixClass().getTipo().equals("NR")) {
				return "numberCell";
			}
		}

		return "";
	}

	public String getCellAlignment(Column column) {

		if (column != null) {
			TelbetixObject telbetixObject = column.getColumnObject();
			if (null != telbetixObject && null != telbetixObject.getTelbetixClass()
					&& telbetixObject.getTelbetixClass().getTipo().equals("NR")) {
				return "right";
			}
		}

		return "left";
	}

	public String getHeaderIconName(Column column) {
		return column.getCanonicalForm();
	}

	public String getImgField() {
		return getResolvedAttrValue(SetupFieldType.EXB_IMG_FIELD);
	}

	public List<NodeLayout<LinkedList<BoxObject>>> getLayout() {
		return layouts;
	}

	@Override
	public List<TelbeTixMessage> getMessages() {
		return getData().getMessages();
	}

	public String getMobileCellStyle() {
		return getResolvedAttrValue(SetupFieldType.EXB_CELL_STYLE);
	}

	@Override
	public String getRowObject() {
		if (null != getData()) {
			return getData().getRowObject();
		}
		return null;
	}

	public TelbetixTreeNode getRowObjectMenu(Map<String, TelbetixObject> row) {
		if (rowObjectMenuMap == null) {
			return null;
		}

		return rowObjectMenuMap.get(row.get("ID").getCodice());
	}

	public void clearRowObjectMenu() {
		if (null != rowObjectMenuMap) {
			rowObjectMenuMap.clear();
		}
	}

	/**
	 * Unboxes to 0 when setRowsPerPage was never called.
	 */
	public Integer getRowsPerPage() {
		return rowsPerPage;
	}

	public Map<String, TelbetixObject> getSelectedRow() {
		return selectedRow;
	}

	/**
	 * Cell of the selected row under the current column code, or null when no column code is set.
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

	/**
	 * Returns -1 both when the attribute is unset and when it is not an integer.
	 */
	public int getSelectRow() {
		if (existsAndNotEmptyAttr(SetupFieldType.EXB_SELECT_ROW)) {
			try {
				return Integer.parseInt(getResolvedAttrValue(SetupFieldType.EXB_SELECT_ROW));
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return -1;
			}
		}
		return -1;
	}

	public Boolean getSelFirst() {
		if (existsAndNotEmptyAttr(SetupFieldType.EXB_SEL_FIRST)) {
			return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.EXB_SEL_FIRST));
		}
		return Boolean.FALSE;
	}

	/**
	 * Unlike the Yes-based flags below, only an explicit "No" hides the command bar; any other
	 * value, or none, shows it.
	 */
	@Override
	public Boolean getShowCmdBar() {
		if (existsAndNotEmptyAttr(SetupFieldType.EXB_SHOW_CMD_BAR)) {
			if ("No".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.EXB_SHOW_CMD_BAR))) {
				return Boolean.FALSE;
			}
		}
		return Boolean.TRUE;
	}

	/**
	 * Defaults to true when unset, but any set value other than "Yes" turns the header off.
	 */
	public Boolean getShowHeader() {
		if (existsAndNotEmptyAttr(SetupFieldType.EXB_SHOW_HEADER)) {
			return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.EXB_SHOW_HEADER));
		}
		return Boolean.TRUE;
	}

	public Boolean getShowIcons() {
		if (existsAndNotEmptyAttr(SetupFieldType.EXB_ICONE)) {
			return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.EXB_ICONE));
		}
		return false;
	}

	@Override
	public List<ComponentType> getViewAs() {
		return VIEWAS_TABLE;
	}

	public int getViewMode() {
		return viewMode;
	}

	/**
	 * Builds a text-only object joining code and text for filtering. Example: code "A01" with text
	 * "Bolt" gives "A01 Bolt". A null input gives an object with empty fields.
	 */
	public TelbetixObject filterBy(TelbetixObject so) {
		return so == null ? new TelbetixObject("", "", "")
				: new TelbetixObject("", "", so.getCodice() + (so.getTesto() != null ? " " + so.getTesto() : ""));
	}

	/**
	 * Callback that passes a cell when the filter text, lower-cased with the given locale, is a
	 * substring of its code or text. A null value and a null or empty filter pass every cell. A
	 * non-empty filter must be a String and the value a TelbetixObject, or the casts throw.
	 */
	public boolean handleFilter(Object v, Object filter, Locale locale) {

		boolean ris = true;

		if (filter == null || v == null || ((String) filter).isEmpty()) {
			return ris;
		}

		TelbetixObject so = (TelbetixObject) v;
		String filterValue = ((String) filter).toLowerCase(locale);

		ris = so.getCodice().toLowerCase(locale).contains(filterValue);

		if (so.getTesto() != null) {
			ris = ris || so.getTesto().toLowerCase(locale).contains(filterValue);
		}

		return ris;
	}

	/**
	 * Compares by text when both cells have text, then by progress bar value when both are
	 * progress bars, and otherwise by the objects' own ordering. A pair where only one side has
	 * text falls through to the later checks.
	 */
	public int handleSort(Object s1, Object s2) {

		TelbetixObject so1 = (TelbetixObject) s1;
		TelbetixObject so2 = (TelbetixObject) s2;

		if (so1.getTesto() != null && so2.getTesto() != null) {
			return so1.getTesto().compareTo(so2.getTesto());
		}

		if (so1.isProgressBar() && so2.isProgressBar()) {
			return so1.getValueFromProgressBar().compareTo(so2.getValueFromProgressBar());
		}

		return so1.compareTo(so2);

	}

	public boolean hasAction() {
		return !getDynamisms().isEmpty();
	}

	/**
	 * True only when the number of configured widths equals the number of visible columns.
	 */
	public boolean hasCustomWidth() {
		return columnColsWidth != null && !columnColsWidth.isEmpty()
				&& columnColsWidth.keySet().size() == getData().getVisibleColumns().size();
	}

	public boolean hasScrollable() {
		if (existsAndNotEmptyAttr(SetupFieldType.EXB_SCROLLABLE)) {
			return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.EXB_SCROLLABLE));
		}
		return false;
	}

	/**
	 * Defaults to true when the attribute is unset.
	 */
	public boolean hasForceOneLine() {
		if (existsAndNotEmptyAttr(SetupFieldType.EXB_FORCE_ONE_LINE)) {
			return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.EXB_FORCE_ONE_LINE));
		}
		return true;
	}

	public String scrollHeight() {
		if (existsAndNotEmptyAttr(SetupFieldType.EXB_SCROLL_HEIGHT)) {
			return getResolvedAttrValue(SetupFieldType.EXB_SCROLL_HEIGHT);
		}
		return "";
	}

	public String scrollWidth() {
		if (existsAndNotEmptyAttr(SetupFieldType.EXB_SCROLL_WIDTH)) {
			return getResolvedAttrValue(SetupFieldType.EXB_SCROLL_WIDTH);
		}
		return "";
	}

	public String fixedTRow() {
		if (existsAndNotEmptyAttr(SetupFieldType.EXB_FIXED_T_ROW)) {
			return getResolvedAttrValue(SetupFieldType.EXB_FIXED_T_ROW);
		}
		return "";
	}

	public boolean hasDftGroup() {
		return existsAndNotEmptyAttr(SetupFieldType.EXB_DFT_GROUP)
				&& !getResolvedAttrValue(SetupFieldType.EXB_DFT_GROUP).isEmpty();
	}

	public boolean hasDftTotal() {
		return existsAndNotEmptyAttr(SetupFieldType.EXB_DFT_TOTAL)
				&& !getResolvedAttrValue(SetupFieldType.EXB_DFT_TOTAL).isEmpty();
	}

	public boolean hasFilters() {
		return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.EXB_SHOW_FILTER));
	}

	public boolean hasGroups() {
		if (columnsGroupsActive != null) {
			return columnsGroupsActive;
		}
		return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.EXB_SHOW_GROUP));
	}

	public boolean isDisableSwipe() {
		if (existsAndNotEmptyAttr(SetupFieldType.EXB_DISABLE_SWIPE)) {
			return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.EXB_DISABLE_SWIPE));
		}
		return false;
	}

	public boolean hasHeaderIcon(Column column) {

		if (getShowIcons() && null != column && null != column.getOgg() && !"".equals(column.getOgg())
				&& column.isTelbetixClassDefined()) {
			return true;
		}
		return false;
	}

	public boolean hasImage() {
		return existsAndNotEmptyAttr(SetupFieldType.EXB_IMG_FIELD);
	}

	public Boolean hasLayoutImage() {
		return (getDefaultLayout() != null && getDefaultLayout().getAttributes() != null
				&& getDefaultLayout().getAttributes().get("hasImage") != null)
				? Boolean.valueOf((String) getDefaultLayout().getAttributes().get("hasImage"))
				: Boolean.FALSE;
	}

	public boolean hasRowsPerPage() {
		return existsAndNotEmptyAttr(SetupFieldType.EXB_ROWS_PER_PAGE);
	}

	public boolean hasVisibility(Column column) {
		if (null != column && !column.isHidden()) {
			return true;
		}
		return false;
	}

	/**
	 * Null counts as inactive here, whereas hasGroups falls back to the attribute.
	 */
	public boolean isColumnsGroupsActive() {
		return columnsGroupsActive != null && columnsGroupsActive;
	}

	public boolean isColumnsSortActive() {
		return columnsSortActive;
	}

	public boolean isColumnsTotalsActive() {
		return columnsTotalsActive;
	}

	/**
	 * An active default grouping disables sorting regardless of EXB_ENABLE_SORT, which otherwise
	 * defaults to true.
	 */
	public boolean isEnableSort() {

		if (isGroupingActive()) {
			return false;
		}

		if (existsAndNotEmptyAttr(SetupFieldType.EXB_ENABLE_SORT)) {
			return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.EXB_ENABLE_SORT));
		}
		return true;
	}

	public boolean isExbView() {
		return viewMode == EXB_MODE;
	}

	/**
	 * True when any column, visible or not, has a non-blank filter value.
	 */
	public boolean isFiltered() {
		return getData().getColumns().stream()
				.anyMatch(c -> null != c.getColumnFilterValue() && !c.getColumnFilterValue().trim().isEmpty());

	}

	/**
	 * Reads raw values through getAttrValue, while hasFilters reads the resolved EXB_SHOW_FILTER
	 * value.
	 */
	public boolean isGlobalFilter() {
		return "Yes".equalsIgnoreCase(getAttrValue(SetupFieldType.EXB_SHOW_FILTER))
				&& "Yes".equalsIgnoreCase(getAttrValue(SetupFieldType.EXB_GLOBAL_FILTER));
	}

	public boolean isGroupingActive() {
		return existsAndNotEmptyAttr(SetupFieldType.EXB_DFT_GROUP);
	}

	public boolean isHeaderRow(Map<String, TelbetixObject> row) {
		return GroupHelper.isHeaderRow(row);
	}

	/**
	 * A footer row is one whose grouping marker cell has parametro "FOOTER".
	 */
	public boolean isFooterRow(Map<String, TelbetixObject> row) {
		if (row != null && row.containsKey("groupingRowColumnCode")) {
			return "FOOTER".equals(row.get("groupingRowColumnCode").getParametro());
		} else {
			return false;
		}
	}

	public boolean isInpView() {
		return viewMode == INP_MODE;
	}

	public boolean isSelectable() {
		return !getDynamisms().isEmpty();
	}

	public boolean isShowTotal() {
		return existsAndNotEmptyAttr(SetupFieldType.EXB_SHOW_TOTAL)
				&& "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.EXB_SHOW_TOTAL));
	}

	/**
	 * True for any value other than "No", including null.
	 */
	public boolean isViewAsGrid() {
		return !"No".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.EXB_VIEW_AS_GRID));
	}

	public boolean objHasIcon(TelbetixObject ogg) {
		// Throws if the object has no telbetix class, as only the object itself is null-checked.
		if (null != ogg && "J4;ICO".equals(ogg.getTelbetixClass().getCanonicalForm())) {
			return true;
		}
		return false;
	}

	public boolean objHasImage(TelbetixObject ogg) {
		if (null != ogg && "J4;IMG".equals(ogg.getTelbetixClass().getCanonicalForm())) {
			return true;
		}
		return false;
	}

	/**
	 * A date is a cell of type "D8" with a non-empty code.
	 */
	public boolean objIsDate(TelbetixObject telbetixObjectSelected) {
		if (telbetixObjectSelected != null && !telbetixObjectSelected.getCodice().isEmpty()) {
			String t = telbetixObjectSelected.getTipo();
			if ("D8".equals(t)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Always replaces the map, so it is empty when the attribute is unset. The format is
	 * "COL=width|COL=width". Entries lacking '=' or starting with it are skipped, and only
	 * existing, non-hidden columns are kept. Example: "A=100|B=50" with B hidden gives {A=100}. A
	 * non-integer width throws NumberFormatException.
	 */
	public void resolveColumnColsWidth() {
		columnColsWidth = new LinkedHashMap<>();
		if (existsAndNotEmptyAttr(SetupFieldType.EXB_COLS_WIDTH)) {
			String colsWidt = getResolvedAttrValue(SetupFieldType.EXB_COLS_WIDTH);
			String[] split = colsWidt.split("\\|");
			for (String s : split) {
				int equalsPos = s.indexOf("=");
				if (equalsPos > 0) {
					String colName = s.substring(0, equalsPos);
					String width = s.substring(equalsPos + 1);

					if (getData().getColumnByName(colName) != null && !getData().getColumnByName(colName).isHidden()) {
						columnColsWidth.put(colName, Integer.parseInt(width));
					}
				}
			}
		}
	}

	/**
	 * "Label" keeps only placeholder {0}, "Value" only {1}, and anything else both as "{0} = {1}".
	 * A null argument throws NullPointerException, as with any string switch.
	 */
	public String getGroupLabelTemplate(String groupLabelDisplay) {
		switch (groupLabelDisplay) {
		case "Label":
			return "{0}";
		case "Value":
			return "{1}";
		default:
			return "{0} = {1}";
		}
	}

	/**
	 * The format is "COL|COL,D". Only an exact "D" after the comma marks descending. Example:
	 * "A,D|B|C,X" gives {A=true, B=false, C=false}. columnsSortActive is only ever set to true
	 * here, never cleared.
	 */
	public void resolveColumnDftSort() {
		columnSortValue = new LinkedHashMap<>();
		if (existsAndNotEmptyAttr(SetupFieldType.EXB_DFT_SORT)
				&& !getResolvedAttrValue(SetupFieldType.EXB_DFT_SORT).isEmpty()) {
			columnsSortActive = true;
			String dftSort = getResolvedAttrValue(SetupFieldType.EXB_DFT_SORT);
			List<String> columnsToSort = new ArrayList<>();
			columnsToSort = Arrays.asList(dftSort.split("\\|"));
			for (int i = 0; i < columnsToSort.size(); i++) {
				String colToSort = columnsToSort.get(i);
				Boolean descend = false;
				String field = colToSort;

				int commaPos = colToSort.indexOf(",");
				if (commaPos > 0) {
					field = colToSort.substring(0, commaPos);
					commaPos++;
					descend = colToSort.substring(commaPos).equals("D");
				}

				columnSortValue.put(field, descend);
			}
		}
	}

	/**
	 * The format is "COL;EQ;value|...". Each entry needs three ';' parts and must name an existing
	 * column. Filters are applied in order, and the loop stops at the first operator other than
	 * EQ, leaving earlier filters applied. Example: "A;EQ;x|B;NE;y|C;EQ;z" sets only A's filter.
	 */
	public void resolveColumnFilter() {
		String filters = null;
		if (existsAndNotEmptyAttr(SetupFieldType.EXB_FILTER)) {
			filters = getResolvedAttrValue(SetupFieldType.EXB_FILTER);

			if (null != filters && !"".equals(filters.trim())) {
				String[] columnFilters = filters.split("\\|");
				for (String columnFilter : columnFilters) {
					String[] fieldOpValue = columnFilter.split(";");
					if (fieldOpValue[1].equals("EQ")) {
						getData().getColumnByName(fieldOpValue[0]).setColumnFilterValue(fieldOpValue[2]);
					} else {
						return;

					}
				}
			} else {
				return;
			}
		} else {
			return;
		}
	}

	/**
	 * The format is "OP(COL)|OP(COL)". Example: "SUM(QTY)|AVG(PRICE)" gives {QTY=SUM, PRICE=AVG}.
	 * A missing ')' takes the rest of the entry as the column, and an entry without '(' throws
	 * StringIndexOutOfBoundsException. Each column holds one operation, so a later entry for the
	 * same column replaces the earlier one. The totals flag comes from EXB_SHOW_TOTAL,
	 * independently of EXB_DFT_TOTAL.
	 */
	public void resolveColumnTotalAndCount() {

		columnTotalValue = new HashMap<>();
		columnsTotalsActive = isShowTotal();

		if (hasDftTotal()) {

			String dftTotal = getResolvedAttrValue(SetupFieldType.EXB_DFT_TOTAL);
			List<String> columnOperations = new ArrayList<>();
			columnOperations = Arrays.asList(dftTotal.split("\\|"));
			for (int i = 0; i < columnOperations.size(); i++) {
				String operation = columnOperations.get(i).substring(0, columnOperations.get(i).indexOf("("));
				String field = columnOperations.get(i).substring(columnOperations.get(i).indexOf("(") + 1,
						(columnOperations.get(i).indexOf(")") > 0 ? columnOperations.get(i).indexOf(")")
								: columnOperations.get(i).length()));
				columnTotalValue.put(field, operation);
			}
		}
	}

	public void setColumnCode(String columnCode) {
		this.columnCode = columnCode;
	}

	public void setColumnFilterValue(String columnFilterValue) {
		dummyColumnFilterValue = columnFilterValue;
	}

	public void setColumnsGroupsActive(Boolean columnsGroupsActive) {
		this.columnsGroupsActive = columnsGroupsActive;
	}

	public void setColumnsSortActive(boolean columnsSortActive) {
		this.columnsSortActive = columnsSortActive;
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

	/**
	 * Links the table back to this component, so a table passed in any other way lacks that link;
	 * updateData re-runs this link for the current table.
	 */
	@Override
	public void setData(UITelbetixTable uiTable) {
		super.setData(uiTable);
		uiTable.setComponent(this);
	}

	public void updateData() {

		setData(getData());

	}

	/**
	 * A null menu is ignored rather than removing an existing entry; the row needs an "ID" cell.
	 */
	public void setVariableDefaultRowObjectMenu(Map<String, TelbetixObject> row,
			TelbetixTreeNode variableDefaultRowObjectMenu) {
		if (null != variableDefaultRowObjectMenu) {

			if (null == variableDefaultRowObjectMenuMap) {
				variableDefaultRowObjectMenuMap = new HashMap<>();
			}
			variableDefaultRowObjectMenuMap.put(row.get("ID").getCodice(), variableDefaultRowObjectMenu);
		}
	}

	public void setExbView() {
		viewMode = EXB_MODE;
	}

	public void setInpView() {
		viewMode = INP_MODE;
	}

	public void setLayouts(List<NodeLayout<LinkedList<BoxObject>>> layout) {
		this.layouts = layout;
	}

	public void setRowObjectMenu(Map<String, TelbetixObject> row, TelbetixTreeNode rowObjectMenu) {
		if (null != rowObjectMenu) {

			if (null == rowObjectMenuMap) {
				rowObjectMenuMap = new HashMap<>();
			}

			rowObjectMenuMap.put(row.get("ID").getCodice(), rowObjectMenu);
		}

	}

	public void setSelectedRow(Map<String, TelbetixObject> selectedRow) {
		this.selectedRow = selectedRow;
	}

	public Map<String, String> getColumnTotalValue() {
		return columnTotalValue;
	}

	/**
	 * Arrays.asList of a single string yields a one-element list, so the check is an exact match
	 * of the column's operation against "SUM". The same holds for the AVG and COUNT variants.
	 * resolveColumnTotalAndCount must have run first, since the map is dereferenced without a null
	 * check.
	 */
	public boolean isAtLeastOneColumnHasTotal() {

		for (Column column : getData().getVisibleColumns()) {
			if (columnTotalValue.containsKey(column.getCode()) && Arrays.asList(columnTotalValue.get(column.getCode()))
					.contains("SUM")) {
				return true;
			}
		}

		return false;

	}

	public boolean isAtLeastOneColumnHasAverage() {

		for (Column column : getData().getVisibleColumns()) {
			if (columnTotalValue.containsKey(column.getCode()) && Arrays.asList(columnTotalValue.get(column.getCode()))
					.contains("AVG")) {
				return true;
			}
		}

		return false;

	}

	public boolean isAtLeastOneColumnHasCount() {

		for (Column column : getData().getVisibleColumns()) {
			if (columnTotalValue.containsKey(column.getCode()) && Arrays.asList(columnTotalValue.get(column.getCode()))
					.contains("COUNT")) {
				return true;
			}
		}

		return false;

	}

	public boolean isMultiSelect() {
		return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.EXB_MULTI_SELECT));
	}

	@Override
	public List<Map<String, TelbetixObject>> getSelectedRows() {
		return selectedRows;
	}

	@Override
	public void setSelectedRows(List<Map<String, TelbetixObject>> selectedRows) {
		this.selectedRows = selectedRows;
	}

	/**
	 * Lower-cases the configured position; defaults to "top".
	 */
	public String getPaginatorPosition() {
		if (existsAndNotEmptyAttr(SetupFieldType.EXB_PAGINATOR_POS)) {
			return getResolvedAttrValue(SetupFieldType.EXB_PAGINATOR_POS).toLowerCase();
		}
		return "top";
	}

	public void setRowsPerPage(Integer rowsPerPage) {
		this.rowsPerPage = rowsPerPage;
	}

	/**
	 * Both group-column accessors delegate to GroupHelper, passing this component as the holder of
	 * the group state.
	 */
	@Override
	public List<Column> getGroupsColumns() {
		return GroupHelper.getGroupsColumns(this);
	}

	@Override
	public void setGroupsColumns(List<Column> l) {
		GroupHelper.setGroupsColumns(l, this);
	}

	/**
	 * True when any visible column has a non-blank cmp value; false when no data is set.
	 */
	public boolean isAtLeastOneColumnHasCmp() {
		if (getData() != null) {
			return getData().getVisibleColumns().stream().map(c -> c.getCmp())
					.anyMatch(cmp -> cmp != null && !cmp.trim().isEmpty());
		}
		return false;
	}

	@Override
	public Map<Object, TelbetixTable> getCache() {
		return cache;
	}
}
