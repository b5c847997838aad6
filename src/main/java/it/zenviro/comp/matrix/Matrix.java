/*
 * Serves as a table component over a TelbetixTable (reached through getData()) and turns setup
 * attributes into rendering and behaviour flags, mostly "Yes"/"No" switches read with
 * existsAndNotEmptyAttr and getResolvedAttrValue. The resolve* methods parse pipe-separated setup
 * strings into the width, sort, total and editable-fill maps, or into column filter and fill
 * values. Later getters read those maps, so the resolve* calls must come before the getters that
 * depend on them. setFilteredRows recomputes the footer totals and the grouping for a filtered row
 * list. In Ketchup view mode several flags (filters, groups, totals) default to on when their
 * attribute is missing, while in the other mode they need an explicit "Yes". Selection, per-render
 * cursors, a typed side map of non-setup attributes and a per-instance table cache are kept as
 * mutable state.
 */
package it.zenviro.comp.matrix;

import static it.zenviro.setup.SetupFieldType.*;

import com.telbetix.debug.DebugInfoType;
import com.telbetix.filter.TelbetixObjectFilter;
import com.telbetix.grouping.GroupComponent;
import com.telbetix.grouping.GroupHelper;
import com.telbetix.grouping.GroupedTable;
import com.telbetix.util.BoxExbUtil;

import it.zenviro.comp.CacheComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.comp.UITelbetixTable;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.SetupEntry;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.box.BoxObject;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Cell;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class Matrix extends TelbetixDataComponent implements GroupComponent, CacheComponent {

	/**
	 * Each mode carries the string returned by getKupValue; getMultiSelectMode falls back to
	 * multipleCheckbox when no mode has been set.
	 */
	public enum kup_multi_select_mode {
		multipleCheckbox("multiple-checkbox"), multiple("multiple");

		private String kupValue;

		kup_multi_select_mode(final String kupValue) {
			this.kupValue = kupValue;
		}

		public String getKupValue() {
			return kupValue;
		}
	}

	/**
	 * Keys for values kept outside the setup in the unsetuppedAttributes map, stored under the
	 * constant's name. Each constant carries the Java type that setUnsetuppedAttribute checks
	 * values against; for example, pageSelected accepts only Integer values.
	 */
	public static enum unsettupped_attribute {
		pageSelected(Integer.class), checkboxFilters(Map.class), selectRowsById(String.class);

		private Class attributeType;

		private unsettupped_attribute(final Class attributeType) {
			this.attributeType = attributeType;
		}

		public Class getAttributeType() {
			return attributeType;
		}

	}

	private static final long serialVersionUID = 1L;
	/**
	 * EXB_MODE and INP_MODE are the only values viewMode takes. setExbView and setInpView switch
	 * between them, and isExbView and isInpView test them; a new instance starts in EXB_MODE.
	 */
	private static final int EXB_MODE = 0;
	private static final int INP_MODE = 1;
	
	private Row selectedRow;
	private List<Row> selectedRows;

	/**
	 * Tri-state: null means the grouping has not been set or toggled, and hasGroups and
	 * hasKupGroups then fall back to the show-group setup attribute; TRUE or FALSE overrides the
	 * setup.
	 */
	private Boolean columnsGroupsActive = Boolean.FALSE;

	private boolean columnsTotalsActive = false;
	private boolean columnsSortActive = false;

	/**
	 * Filled by resolveColumnTotalAndCount; maps a column code to the operation name parsed from
	 * the default-total setup, e.g. "SUM(A)" gives A -> "SUM". Read by the total, average and
	 * count queries and by the footer calculation.
	 */
	private Map<String, String> columnTotalValue;

	/**
	 * Filled by resolveColumnDftSort; maps a column name to true for descending and false for
	 * ascending. Having a key at all is what makes getColumnHasSort true.
	 */
	private Map<String, Boolean> columnSortValue;
	/**
	 * Returned by getColumnFilterValue and replaced by setColumnFilterValue. It is held only here
	 * and is not applied to any column; per-column filters are set by resolveColumnFilter.
	 */
	private String dummyColumnFilterValue = "";

	/**
	 * Rebuilt by resolveColumnColsWidth, keeping setup order and only columns that exist and are
	 * not hidden.
	 */
	private Map<String, Integer> columnColsWidth;
	private Map<String, String> editableColumnFill;
	
	private String columnCode;
	private List<NodeLayout<LinkedList<BoxObject>>> layouts;
	private List<Column> currentVisibleColumns;
	/**
	 * Cursor state for iterating visible columns, objects and rows during rendering. It is only
	 * stored and returned through the setters and getters; currentRow starts at -1, before any
	 * row.
	 */
	private java.util.Iterator<Column> currentVisibleColumnsIterator;
	private java.util.Iterator<TelbetixObject> currentIterator;
	private int currentRow = -1;
	private int viewMode = EXB_MODE;

	private int rowsPerPage;
	private boolean isTbl = false;
	private boolean isInputLegacy = false;
	/**
	 * Null until setAutoEditable is called; isAutoEditable then follows isEditableData.
	 */
	private Boolean autoEditable;
	/**
	 * Totals row rebuilt by setFilteredRows from the filtered rows; cleared when the filtered list
	 * is set to null.
	 */
	private Row footerRow;
	private List<Row> filteredRows;

	private HashMap<String, Object> unsetuppedAttributes;
	/**
	 * Per-instance map exposed through getCache for CacheComponent; the keys are chosen by
	 * callers.
	 */
	private final Map<Object,TelbetixTable> cache = new HashMap<Object, TelbetixTable>();
	private kup_multi_select_mode multiSelectMode;


	public Matrix(){}

	public Matrix(String id) {
		super(id);
	}

	@Override
	public boolean showExportToGSheet() {
		return true;
	}

	public List<Row> getFilteredRows() {
		return filteredRows;
	}
	
	/**
	 * A null list also clears the footer. Otherwise the rows are reworked only when totals are on
	 * or the list size differs from the table's row list; with totals off and an unchanged size,
	 * the list is kept as given. Group header and footer rows are stripped first, so totals cover
	 * only data rows. The footer is computed before regrouping so that regenerated group rows
	 * never enter the totals. Example: a table of 10 rows filtered to 4 differs in size, so the 4
	 * rows are stripped, totalled and, for a GroupedTable, regrouped.
	 */
	public void setFilteredRows(List<Row> filteredRows) {
		this.filteredRows = filteredRows;
		if (null == this.filteredRows) {
			this.footerRow = null;
		} else if (isColumnsTotalsActive() || this.filteredRows.size() != getData().getRows().size()) {
			this.filteredRows=this.filteredRows.stream().filter(c->!isHeaderRow(c)&&!isFooterRow(c)).collect(Collectors.toList());
			if(isColumnsTotalsActive())
				this.footerRow = new Row(TelbetixDataComponent.calculateFooterRow(getData(), columnTotalValue, this.filteredRows));
			if(getData() instanceof GroupedTable)
				this.filteredRows=GroupHelper.regroupRows(columnTotalValue,(GroupedTable) getData(),this.filteredRows, columnsTotalsActive, true);
		}

	}



	/**
	 * A null object gives "" and a non-image gives its canonical form. An image with a badge whose
	 * code has more than three ";"-separated parts is cut to the first three, e.g. "A;B;C;D" ->
	 * "A;B;C"; any other image returns its code unchanged.
	 */
	public static String getCellImageName(TelbetixObject telbetixObject) {
		if (null==telbetixObject) return "";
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
	 * True only for buttons whose icon, taken from BoxExbUtil.buttonIcon, does not start with
	 * "J4;WEBICO;".
	 */
	public boolean addCssClass(TelbetixObject telbetixObject) {
		return telbetixObject.isButton() && !buttonIcon(telbetixObject).startsWith("J4;WEBICO;");
	}

	public String buttonIcon(TelbetixObject so) {
		return BoxExbUtil.buttonIcon(so);
	}
	
	/**
	 * On the first toggle (null field), the new state is the opposite of hasGroups, which may
	 * itself read the setup or the Ketchup default. Afterwards the stored value is simply flipped,
	 * and the field stays non-null unless setColumnsGroupsActive(null) is called.
	 */
	public void changeColumnsGroupsState() {

		if (columnsGroupsActive == null) {
			this.columnsGroupsActive = !hasGroups();
		} else
			this.columnsGroupsActive = !isColumnsGroupsActive();
	}

	/**
	 * The map lookup runs only after getColumnHasSort has confirmed a non-null entry, so unboxing
	 * never meets null here; unsorted columns report ascending (false).
	 */
	public boolean columnSortDescend(String colName) {
		boolean descend = false;
		if (this.getColumnHasSort(colName)) {
			descend = columnSortValue.get(colName);
		}
		return descend;
	}
	
	/**
	 * Returns null both when no footer exists and when the footer has no cell for the column.
	 */
	public TelbetixObject footerColumnValue(String colName) {
		if(null!=this.footerRow && null != this.footerRow.get(colName))
			return this.footerRow.get(colName).getTelbetixObject();
		else {
			return null;
		}	
	}
	
	/**
	 * Only rows carrying a "groupingRowColumnCode" cell get classes. For example, parameter "X"
	 * with level code "2" yields "GR-X GR-X-LEV2", and without a level cell just "GR-X"; other
	 * rows get "".
	 */
	public String getGroupedCellClass(Row myRow) {
		String styleClass = "";
		if (null != myRow && myRow.containsKey("groupingRowColumnCode") ){
			TelbetixObject type = myRow.get("groupingRowColumnCode").getTelbetixObject();
			styleClass = "GR-" + type.getParametro();
			Cell lev = myRow.get("groupingRowColumnCodeLevel");
			if (null!= lev) {
				styleClass += " GR-" + type.getParametro() + "-LEV" + lev.getTelbetixObject().getCodice();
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
		return this.columnCode;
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

	/**
	 * True only when the map exists and holds a non-null value for the column; direction is not
	 * considered.
	 */
	public Boolean getColumnHasSort(String colName) {
		if (null != columnSortValue && null != columnSortValue.get(colName))
			return Boolean.TRUE;
		else
			return Boolean.FALSE;
	}

	public Boolean getColumnHasTotal(String colName) {
		return TelbetixDataComponent.getColumnHasTotal(columnTotalValue, colName);
	}

	public Map<String, Boolean> getColumnSortValue() {
		return this.columnSortValue;
	}

	/**
	 * Configured widths win: once any width is set, the result is the map lookup, which is null
	 * for columns not listed even if they are bars. Otherwise a bar column with a numeric integer
	 * precision gets five times that precision, e.g. "20" -> 100; all other columns get null.
	 */
	public Integer getColumnWidth(Column col) {
		if (null != columnColsWidth && !columnColsWidth.isEmpty()) {
			return columnColsWidth.get(col.getCode());
		} else if (col.getColumnObject().isBar() && StringUtils.isNumeric(col.getIntegerPrecision())) {
				return Integer.parseInt(col.getIntegerPrecision()) * 5;
		} else
			return null;
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.MAT;
	}

	public java.util.Iterator<TelbetixObject> getCurrentIterator() {
		return currentIterator;
	}

	public int getCurrentRow() {
		return currentRow;
	}

	public List<Column> getCurrentVisibleColumns() {
		return currentVisibleColumns;
	}

	public java.util.Iterator<Column> getCurrentVisibleColumnsIterator() {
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
	 * First layout in the list, or null when the list is absent or empty.
	 */
	public NodeLayout<LinkedList<BoxObject>> getDefaultLayout() {
		return layouts != null && layouts.size() > 0 ? layouts.get(0) : null;
	}

	public String getDftGroup() {
		return getResolvedAttrValue(EXB_DFT_GROUP);
	}

	/**
	 * Return if component allow scroll on hover
	 * @param configScrollOnHover program default
	 */
	public boolean isScrollOnHover(boolean configScrollOnHover) {
		// Only "yes" or "no" (any case) override the program default; any other value falls
		// through to configScrollOnHover.
		if (existsAndNotEmptyAttr(EXB_SCROLL_ON_HOVER)) {
			String soh = getResolvedAttrValue(EXB_SCROLL_ON_HOVER);
			if(soh.equalsIgnoreCase("yes")) return true;
			if(soh.equalsIgnoreCase("no")) return false;
		}
		return configScrollOnHover;
	}

	public String getHeaderCellClass(Column column) {
		if (column != null) {

			TelbetixObject telbetixObject = column.getColumnObject();
			// Columns whose object class type is "NR" are styled as numbers; getCellAlignment
			// applies the same test to align them right.
			if (null != telbetixObject && null != telbetixObject.getTelbetixClass() && telbetixObject.getTelbetixClass().getTipo().equals("NR")) {
				return "numberCell";
			}
		}
		return "";
	}

	public String getCellAlignment (Column column) {
		if (column != null) {

			TelbetixObject telbetixObject = column.getColumnObject();
			if (null != telbetixObject && null != telbetixObject.getTelbetixClass() && telbetixObject.getTelbetixClass().getTipo().equals("NR")) {
				return "right";
			}
		}
		return "left";
	}

	public String getHeaderIconName(Column column) {
		return column.getCanonicalForm();
	}

	public String getImgField() {
		return getResolvedAttrValue(EXB_IMG_FIELD);
	}

	@Override
	public List<NodeLayout<LinkedList<BoxObject>>> getLayout() {
		return layouts;
	}

	@Override
	public List<TelbeTixMessage> getMessages() {
		return null!=getData()?getData().getMessages():null;
	}

	public String getMobileCellStyle() {
		return getResolvedAttrValue(EXB_CELL_STYLE);
	}

	@Override
	public String getRowObject() {
		if (null != getData()) {
			return getData().getRowObject();
		}
		return null;
	}

	public Integer getRowsPerPage() {
		return rowsPerPage;
	}

	public Row getSelectedRow() {
		return selectedRow;
	}

	/**
	 * The cell is read from the selected row under columnCode; a null or empty code or a missing
	 * cell gives null. With a non-empty code, a selected row must already be set.
	 */
	public TelbetixObject getSelectedTelbetixObject() {
		String c = this.getColumnCode();
		Row r = this.getSelectedRow();
		TelbetixObject o = null;
		if (null != c && !c.isEmpty()) {
			o = r.get(c) != null ? r.get(c).getTelbetixObject() : null;
		}
		return o;
	}
	
	/**
	 * Returns the %selRow% setup.
	 *  -1 if not found
	 */
	public int getSelectRow() {
		if (existsAndNotEmptyAttr(EXB_SELECT_ROW)) {
			try {
				// A value that fails to parse prints its stack trace and yields -1, the same
				// result as a missing setting.
				return Integer.parseInt(getResolvedAttrValue(EXB_SELECT_ROW));				 
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return -1;
			}

		}
		return -1;
	}
	
	/**
	 * Returns the %selFirst% setup.
	 * false if not found
	 * @return if component should select first row
	 */
	public Boolean getSelFirst() {
		if (existsAndNotEmptyAttr(EXB_SEL_FIRST)) {
			return "Yes".equalsIgnoreCase(getResolvedAttrValue(EXB_SEL_FIRST));
		}
		return Boolean.FALSE;
	}

	@Override
	public Boolean getShowCmdBar() {
		// Only an explicit "No" hides the command bar; a missing or unrecognised value shows it.
		if (existsAndNotEmptyAttr(EXB_SHOW_CMD_BAR)) {
			if ("No".equalsIgnoreCase(getResolvedAttrValue(EXB_SHOW_CMD_BAR))) {
				return Boolean.FALSE;
			}
		}
		return Boolean.TRUE;
	}

	public Boolean getShowHeader() {
		// A missing attribute shows the header, but any present value other than "Yes" hides it.
		if (existsAndNotEmptyAttr(EXB_SHOW_HEADER)) {
			return "Yes".equalsIgnoreCase(getResolvedAttrValue(EXB_SHOW_HEADER));
		}
		return Boolean.TRUE;
	}

	public Boolean getShowIcons() {
		if (existsAndNotEmptyAttr(EXB_ICONE)) {
			return "Yes".equalsIgnoreCase(getResolvedAttrValue(EXB_ICONE));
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
	 * Builds an object holding only text: the code, followed by a space and the text when text is
	 * present. Null input gives an object with empty fields.
	 */
	public TelbetixObject filterBy(TelbetixObject so) {
		return so == null ? new TelbetixObject("", "", "") : //
				new TelbetixObject("", "", so.getCodice() + (so.getTesto() != null ? (" " + so.getTesto()) : ""));
	}

	/**
	 * An empty or null filter, or a null value, always matches. The filter must be a String, and
	 * the value a Cell or a TelbetixObject.
	 */
	public boolean handleFilter(Object v, Object filter, Locale locale) {
		boolean ris = true;
		if (filter != null && v != null && !((String) filter).isEmpty()) {
			// A Cell is unwrapped to its object; any other value is cast straight to
			// TelbetixObject. The filter string is parsed by TelbetixObjectFilter and matched
			// using the given locale.
			TelbetixObject so = v instanceof Cell ? ((Cell) v).getTelbetixObject() : (TelbetixObject) v;
			TelbetixObjectFilter soFilter = new TelbetixObjectFilter((String) filter);
			ris = soFilter.match(so, locale);
		}
		return ris;
	}

	/**
	 * Both arguments must be TelbetixObject. If both have text, the texts are compared; else if
	 * both are progress bars, their bar values are compared; otherwise the objects' own compareTo
	 * decides.
	 */
	public int handleSort(Object s1, Object s2) {
		TelbetixObject so1 = (TelbetixObject) s1;
		TelbetixObject so2 = (TelbetixObject) s2;
		if (so1.getTesto() != null && so2.getTesto() != null) {
			return so1.getTesto().compareTo(so2.getTesto());
		} else if (so1.isProgressBar() && so2.isProgressBar()) {
			return so1.getValueFromProgressBar().compareTo(so2.getValueFromProgressBar());
		} else {
			return so1.compareTo(so2);
		}

	}

	public boolean hasAction() {
		return !getDynamisms().isEmpty();
	}

	/**
	 * True when the number of columns given a width equals the number of visible columns. Since
	 * resolveColumnColsWidth stores only existing, non-hidden names as distinct keys, a match
	 * means each visible column has a width.
	 */
	public boolean hasCustomWidth() {
		return columnColsWidth != null && !columnColsWidth.isEmpty() && columnColsWidth.keySet().size() == getData().getVisibleColumns().size();
	}

	public boolean hasAtLeastOneColumnWithCustomWidth() {
		return columnColsWidth != null && !columnColsWidth.isEmpty() && columnColsWidth.keySet().size() > 0;
	}
	
	/**
	 * Returns if component has %scrollable% setup.
	 */
	public boolean hasScrollable() {
		if (existsAndNotEmptyAttr(EXB_SCROLLABLE)) {
			return "Yes".equalsIgnoreCase(getResolvedAttrValue(EXB_SCROLLABLE));
		}
		return false;
	}
	
	/**
	 * Scroll to selected row
	 */
	public boolean isScrollToRow() {
		if (existsAndNotEmptyAttr(EXB_SCROLL_TO_ROW)) {
			return "Yes".equalsIgnoreCase(getResolvedAttrValue(EXB_SCROLL_TO_ROW));
		}
		return false;
	}
	
	/**
	 * Returns if wrapping is forced in order to have only one line. Default value is TRUE
	 */
	public boolean hasForceOneLine() {
		if (existsAndNotEmptyAttr(EXB_FORCE_ONE_LINE)) {
			return "Yes".equalsIgnoreCase(getResolvedAttrValue(EXB_FORCE_ONE_LINE));
		}
		return true;
	}
	
	/**
	 * Returns the %scrollHeight% setup.
	 */
	
	public String scrollHeight() {
		if (existsAndNotEmptyAttr(EXB_SCROLL_HEIGHT)) {
			return getResolvedAttrValue(EXB_SCROLL_HEIGHT);
		}
		return "";
	}
	
	/**
	 * Returns the %scrollWidth% setup.
	 */
	public String scrollWidth() {
		if (existsAndNotEmptyAttr(EXB_SCROLL_WIDTH)) {
			return getResolvedAttrValue(EXB_SCROLL_WIDTH);
		}
		return "";
	}
	
	/**
	 * Returns the toprow fixed idx as string
	 */
	
	public String fixedTRow() {
		if (existsAndNotEmptyAttr(EXB_FIXED_T_ROW)) {
			return getResolvedAttrValue(EXB_FIXED_T_ROW);
		}
		return "";
	}
	
	/**
	 * Returns the leftcol fixed number as string
	 */
	public String fixedLCol() {
		if (existsAndNotEmptyAttr(EXB_FIXED_L_COL)) {
			return getResolvedAttrValue(EXB_FIXED_L_COL);
		}
		return "";
	}
	
	/**
	 * Returns the rightcol fixed number as string
	 */
	
	public String fixedRCol() {
		if (existsAndNotEmptyAttr(EXB_FIXED_R_COL)) {
			return getResolvedAttrValue(EXB_FIXED_R_COL);
		}
		return "";
	}

	/**
	 * Counts rows on the wrapped table rather than on the row list used elsewhere.
	 */
	public boolean hasOneRow() {
		return getData().getWrapped().getRowCount() == 1;
	}

	public boolean hasDftGroup() {
		return existsAndNotEmptyAttr(EXB_DFT_GROUP) && !getResolvedAttrValue(EXB_DFT_GROUP).isEmpty();
	}
	
	public boolean hasDftTotal() {
		return existsAndNotEmptyAttr(EXB_DFT_TOTAL) && !getResolvedAttrValue(EXB_DFT_TOTAL).isEmpty();
	}

	/**
	 * Outside Ketchup mode the filter row needs an explicit "Yes"; in Ketchup mode a missing
	 * attribute means filters are on.
	 */
	public boolean hasFilters() {
		if (isKetchupViewMode()) {
			return hasKupFilters();
		} else {
			return "Yes".equalsIgnoreCase(getResolvedAttrValue(EXB_SHOW_FILTER));
		}
	}
	
	public boolean hasKupFilters() {
		String hasFilter = "Yes";
		if (existsAndNotEmptyAttr(EXB_SHOW_FILTER)) {
			hasFilter = getResolvedAttrValue(EXB_SHOW_FILTER);
		}
		return "Yes".equalsIgnoreCase(hasFilter);
	}

	/**
	 * Precedence: Ketchup mode defers entirely to hasKupGroups, which itself honours an explicit
	 * toggle first. Otherwise an explicit toggle wins over the setup, and the setup needs an
	 * explicit "Yes".
	 */
	public boolean hasGroups() {
		if (isKetchupViewMode()) {
			return hasKupGroups();
		} else if (columnsGroupsActive != null) {
			return columnsGroupsActive;
		} else {
			return "Yes".equalsIgnoreCase(getResolvedAttrValue(EXB_SHOW_GROUP));
		}
	}
	
	public boolean hasKupGroups() {
		if (columnsGroupsActive != null) {
			return columnsGroupsActive;
		} else {
			String hasGroups = "Yes";
			if (existsAndNotEmptyAttr(EXB_SHOW_GROUP)) {
				hasGroups = getResolvedAttrValue(EXB_SHOW_GROUP);
			}
			return "Yes".equalsIgnoreCase(hasGroups);
		}
	}

	public boolean isDisableSwipe() {
		if (existsAndNotEmptyAttr(EXB_DISABLE_SWIPE)) {
			return "Yes".equalsIgnoreCase(getResolvedAttrValue(EXB_DISABLE_SWIPE));
		}
		return false;
	}

	public boolean hasHeaderIcon(Column column) {
		if (getShowIcons() && null != column && null != column.getOgg() && !"".equals(column.getOgg()) && column.isTelbetixClassDefined()) {
			return true;
		}
		return false;
	}

	public boolean hasImage() {
		return existsAndNotEmptyAttr(EXB_IMG_FIELD);
	}

	public Boolean hasLayoutImage() {
		return getDefaultLayout() != null && getDefaultLayout().getAttributes() != null && getDefaultLayout().getAttributes().get("hasImage") != null ? Boolean.valueOf(getDefaultLayout().getAttributes().get("hasImage")) : Boolean.FALSE;
	}

	public boolean hasRowsPerPage() {
			return existsAndNotEmptyAttr(EXB_ROWS_PER_PAGE);
	}

	public boolean hasVisibility(Column column) {
		if (null != column && !column.isHidden()) {
			return true;
		}
		return false;
	}
	/**
	 * Returns if sort buttons and functions are enabled.
	 */
	public boolean isEnableSort() {
		// Any default-group setting disables sorting whatever the enable-sort attribute says;
		// hasSortEnable applies only the attribute and ignores grouping.
		if (isGroupingActive()) {
			return false;
		}
		if (existsAndNotEmptyAttr(EXB_ENABLE_SORT)) {
			return "Yes".equalsIgnoreCase(getResolvedAttrValue(EXB_ENABLE_SORT));
		}
		return true;
	}

	public boolean isColumnsGroupsActive() {
		return (columnsGroupsActive != null && columnsGroupsActive);
	}

	public boolean isColumnsSortActive() {
		return columnsSortActive;
	}

	public boolean isColumnsTotalsActive() {
		return columnsTotalsActive;
	}

	/**
	 * Returns if sort buttons are rendered.
	 */
	 public boolean hasSortEnable() {
		if (existsAndNotEmptyAttr(EXB_ENABLE_SORT)) {
			return "Yes".equalsIgnoreCase(getResolvedAttrValue(EXB_ENABLE_SORT));
		}
		return true;
	}

	public boolean isExbView() {
		return viewMode == EXB_MODE;
	}

	public boolean isFiltered() {
		// True when any column, visible or not, has a filter value that is not blank after
		// trimming.
		return getData().getColumns().stream().anyMatch(c->null != c.getColumnFilterValue() && !c.getColumnFilterValue().trim().isEmpty());
	}

	public boolean isGlobalFilter() {
		// Reads the raw attribute values through getAttrValue instead of the resolved ones, and
		// requires both the filter row and the global filter to be "Yes".
		return "Yes".equalsIgnoreCase(getAttrValue(EXB_SHOW_FILTER)) && "Yes".equalsIgnoreCase(getAttrValue(EXB_GLOBAL_FILTER));
	}

	public String getGlobalFilterValue() {
		if (!isGlobalFilter()) return "";
		return getAttrValue(EXB_GLOBAL_FILTER_VALUE);
	}

	public boolean isGroupingActive() {
		return existsAndNotEmptyAttr(EXB_DFT_GROUP);
	}

	public boolean isHeaderRow(Row row) {
		return GroupHelper.isHeaderRow(row);
	}

	public boolean isFooterRow(Row row) {
		return GroupHelper.isFooterRow(row);
	}

	public boolean isInpView() {
		return viewMode == INP_MODE;
	}

	public boolean isSelectable() {
		return !getDynamisms().isEmpty();
	}

	public boolean isShowTotal() {
		if (isKetchupViewMode()) {
			return isKupShowTotal();
		} else {
			// Outside Ketchup mode totals need an explicit "Yes"; isKupShowTotal treats a missing
			// attribute as "Yes".
			return existsAndNotEmptyAttr(EXB_SHOW_TOTAL) && "Yes".equalsIgnoreCase(getResolvedAttrValue(EXB_SHOW_TOTAL));
		}
	}
	
	public boolean isKupShowTotal() {
		String showTotal = "Yes";
		if (existsAndNotEmptyAttr(EXB_SHOW_TOTAL)) {
			showTotal = getResolvedAttrValue(EXB_SHOW_TOTAL);
		}
		return "Yes".equalsIgnoreCase(showTotal);
	}

	public boolean isViewAsGrid() {
		// A grid view unless the attribute is explicitly "No"; a missing value counts as a grid.
		return !"No".equalsIgnoreCase(getResolvedAttrValue(EXB_VIEW_AS_GRID));
	}

	public boolean objHasIcon(TelbetixObject so) {
		// Matches on the object's class canonical form, so the object's class must be set;
		// objHasImage uses the same test with "J4;IMG".
		if (null != so && "J4;ICO".equals(so.getTelbetixClass().getCanonicalForm())) {
			return true;
		}
		return false;
	}

	public boolean objHasImage(TelbetixObject so) {
		if (null != so && "J4;IMG".equals(so.getTelbetixClass().getCanonicalForm())) {
			return true;
		}
		return false;
	}

	public boolean objIsDate(TelbetixObject telbetixObjectSelected) {
		// A date needs both a non-empty code and the type "D8".
		if(telbetixObjectSelected!=null && !telbetixObjectSelected.getCodice().isEmpty()){
			String t=telbetixObjectSelected.getTipo();
			if ("D8".equals(t))
				return true;
		}
		return false;
	}


	/**
	 * Parses a setup string such as "A=100|B=80" into A -> 100 and B -> 80. Entries with no "=" or
	 * an empty name are skipped, as are unknown or hidden columns, and a non-numeric width throws
	 * NumberFormatException. The map is recreated on every call, so widths from a previous setup
	 * do not linger.
	 */
	public void resolveColumnColsWidth() {

		columnColsWidth = new LinkedHashMap<String, Integer>();

		if (existsAndNotEmptyAttr(EXB_COLS_WIDTH)) {
			String colsWidt = getResolvedAttrValue(EXB_COLS_WIDTH);
			String[] split = colsWidt.split("\\|");
			for (String s: split) {
				int equalsPos = s.indexOf("=");
				if (equalsPos>0) {
					String colName = s.substring(0,equalsPos);
					String width = s.substring(equalsPos+1);
					if ((getData().getColumnByName(colName) != null)&&(!getData().getColumnByName(colName).isHidden()))
						columnColsWidth.put(colName, Integer.parseInt(width));

				}

			}
		}

	}
	
	/**
	 * "Label" gives "{0}", "Value" gives "{1}", and anything else gives "{0} = {1}", so
	 * placeholder 0 stands for the label and 1 for the value. Switching on a null string throws
	 * NullPointerException.
	 */
	public String getGroupLabelTemplate(String groupLabelDisplay) {
		String r;
		
		switch (groupLabelDisplay) {
			case ("Label"):
				r = "{0}";
				break;
			case ("Value"):
				r = "{1}";
				break;
			default:
				r = "{0} = {1}";
		}
		return r;
	}


	/**
	 * Parses a setup string such as "A|B,D" into A -> ascending and B -> descending. Only exactly
	 * "D" after the first comma means descending. When the attribute is present, columnsSortActive
	 * is set to true; this method never sets it back to false.
	 */
	public void resolveColumnDftSort() {
		columnSortValue = new LinkedHashMap<String, Boolean>();
		if (existsAndNotEmptyAttr(EXB_DFT_SORT) && !getResolvedAttrValue(EXB_DFT_SORT).isEmpty()) {
			columnsSortActive = true;
			String dftSort = getResolvedAttrValue(EXB_DFT_SORT);
			List<String> columnsToSort = Arrays.asList(dftSort.split("\\|"));
			for (int i = 0; i < columnsToSort.size(); i++) {
				String colToSort = columnsToSort.get(i);
				Boolean descend = false;
				String field = colToSort;
				int commaPos = colToSort.indexOf(",");
				if (commaPos > 0) {
					field = colToSort.substring(0,commaPos);
					commaPos ++;
					descend = colToSort.substring(commaPos).equals("D");
				}
				columnSortValue.put(field, descend);
			}
		}
	}

	/**
	 * Each "|"-separated entry is split on ";" as field;operator;value. Only entries with at least
	 * three parts and the operator "EQ" are applied, and only to columns that exist. For example,
	 * "X;EQ;1|Y;GT;3" sets the filter value "1" on column X and ignores Y.
	 */
	public void resolveColumnFilter() {
		if (null != this.getData() && existsAndNotEmptyAttr(EXB_FILTER)) {
			String filters = getResolvedAttrValue(EXB_FILTER);
			if (null != filters && !"".equals(filters.trim())) {
				String[] columnFilters = filters.split("\\|");
				Arrays.stream(columnFilters).map(columnFilter -> columnFilter.split(";"))
				.filter(fieldOpValue -> {
					return fieldOpValue.length >= 3 && fieldOpValue[1].equals("EQ");
				}).forEach(fieldOpValue -> {
					if(null != this.getData().getColumnByName(fieldOpValue[0])) 
						this.getData().getColumnByName(fieldOpValue[0]).setColumnFilterValue(fieldOpValue[2]);
				});
			}
		}
	}
	
	/**
	 * Builds a total spec in the format resolveColumnTotalAndCount parses: SUM for columns whose
	 * object is "NR" and COUNT for all others, joined by "|". For example, column A with object
	 * "NR" and column B give "SUM(A)|COUNT(B)"; with no data the result is "".
	 */
	public String getDefaultDftTotalValue() {
		String dftTotal = "";
		if(getData() != null) {
			Collection<Column> columns = getData().getColumns();
			if(columns != null) {
				for (Column column : columns) {
					if(!dftTotal.equals(""))
						dftTotal += "|";
					if(column.getOgg().equals("NR"))
						dftTotal += "SUM(" + column.getCode() + ")";
					else
						dftTotal += "COUNT(" + column.getCode() + ")";
						
				}
			}
		}
		return dftTotal;
	}
	
	/**
	 * When totals are on without an explicit default-total attribute, the generated spec is used;
	 * otherwise it is the attribute value, or "" when neither applies.
	 */
	private String getResolvedDftTotalWithDefault() {
		String dftTotal = "";
		if(isColumnsTotalsActive() && !hasDftTotal())
			dftTotal = getDefaultDftTotalValue();
		else if (hasDftTotal())
			dftTotal = getResolvedAttrValue(EXB_DFT_TOTAL);
		return dftTotal;
	}

	/**
	 * Sets columnsTotalsActive from isShowTotal and parses only the explicit default-total
	 * attribute; with none, the map stays empty. "SUM(A)|COUNT(B)" gives A -> "SUM" and B ->
	 * "COUNT". An entry missing ")" takes the rest of the entry as the field ("SUM(A" -> A), and
	 * an entry with no "(" makes substring throw.
	 */
	public void resolveColumnTotalAndCount() {
		columnTotalValue = new HashMap<String, String>();
		
		columnsTotalsActive = isShowTotal();
		String dftTotal = "";
		if (hasDftTotal())
			dftTotal = getResolvedAttrValue(EXB_DFT_TOTAL);
		
		if (!StringUtils.isBlank(dftTotal)) {
			List<String> columnOperations = Arrays.asList(dftTotal.split("\\|"));
			for (int i = 0; i < columnOperations.size(); i++) {
				String operation = columnOperations.get(i).substring(0, columnOperations.get(i).indexOf("("));
				String field = columnOperations.get(i).substring(columnOperations.get(i).indexOf("(")+1, columnOperations.get(i).indexOf(")") > 0 ? columnOperations.get(i).indexOf(")") : columnOperations.get(i).length());
				columnTotalValue.put(field, operation);
			}
		}
	}

	public void setColumnCode(String columnCode) {
		this.columnCode = columnCode;
	}

	public void setColumnFilterValue(String columnFilterValue) {
		this.dummyColumnFilterValue = columnFilterValue;
	}

	public void setColumnsGroupsActive(Boolean columnsGroupsActive) {
		this.columnsGroupsActive = columnsGroupsActive;
	}

	public void setColumnsSortActive(boolean columnsSortActive) {
		this.columnsSortActive = columnsSortActive;
	}

	public void setCurrentIterator(java.util.Iterator<TelbetixObject> currentIterator) {
		this.currentIterator = currentIterator;
	}

	public void setCurrentRow(int currentRow) {
		this.currentRow = currentRow;
	}

	public void setCurrentVisibleColumns(List<Column> currentVisibleColumns) {
		this.currentVisibleColumns = currentVisibleColumns;
	}

	public void setCurrentVisibleColumnsIterator(java.util.Iterator<Column> currentVisibleColumnsIterator) {
		this.currentVisibleColumnsIterator = currentVisibleColumnsIterator;
	}
	
	@Override
	public void setData(UITelbetixTable uiTable) {
		// After the superclass stores the table, the table is pointed back at this component;
		// updateData repeats both steps on the current data.
		super.setData(uiTable);
		uiTable.setComponent(this);
	}

	public void updateData() {
		setData(getData());
	}

	public void setExbView() {
		viewMode = EXB_MODE;
	}

	public void setInpView() {
		viewMode = INP_MODE;
	}

	public void setLayouts(List<NodeLayout<LinkedList<BoxObject>>> layout) {
		layouts = layout;
	}

	public void setSelectedRow(Row selectedRow) {
		this.selectedRow = selectedRow;
	}

	public Map<String, String> getColumnTotalValue() {
		return columnTotalValue;
	}
	
	public boolean isAtLeastOneColumnHasTotal() {
		for (Column column : getData().getVisibleColumns()) {
			// Wrapping the single operation in a list makes contains an equality test between that
			// operation and SUM; the average and count variants below test AVERAGE and COUNT the
			// same way.
			if (columnTotalValue.containsKey(column.getCode()) && Arrays.asList(columnTotalValue.get(column.getCode())).contains(SUM)) {
				return true;
			}
		}
		return false;
	}
	
	public boolean isAtLeastOneColumnHasAverage() {
		for (Column column : getData().getVisibleColumns()) {
			if (columnTotalValue.containsKey(column.getCode()) && Arrays.asList(columnTotalValue.get(column.getCode())).contains(AVERAGE)) {
				return true;
			}
		}
		return false;
	}
	
	public boolean isAtLeastOneColumnHasCount() {
		for (Column column : getData().getVisibleColumns()) {
			if (columnTotalValue.containsKey(column.getCode()) && Arrays.asList(columnTotalValue.get(column.getCode())).contains(COUNT)) {
				return true;
			}
		}
		return false;
	}

	public boolean isMultiSelect() {
		return "Yes".equalsIgnoreCase(getResolvedAttrValue(EXB_MULTI_SELECT));
	}

	public boolean isDisableSelect() {
		return "Yes".equalsIgnoreCase(getResolvedAttrValue(EXB_DISABLE_SELECT));
	}

	@Override
	public List<Row> getSelectedRows() {
		return selectedRows;
	}

	@Override
	public void setSelectedRows(List<Row> selectedRows) {
		this.selectedRows = selectedRows;
	}

	public Boolean getReadOnly() {
		// Read-only unless the attribute is explicitly "No".
		return !"No".equalsIgnoreCase(getResolvedAttrValue(EXB_READ_ONLY));
	}
	
	public Boolean isEditableData() {
		return "Yes".equalsIgnoreCase(getResolvedAttrValue(EXB_EDITABLE_DATA));
	}

	public Boolean getEditableData() {
		return isEditableData();
	}

	/**
	 * An editable matrix is auto-editable (its cells can be edited without selecting the row first)
	 * until the DAO turns it off.
	 */
	public boolean isAutoEditable() {
		// An explicit setAutoEditable value wins; otherwise editable data implies auto-editable.
		return autoEditable != null ? autoEditable : isEditableData();
	}

	public void setAutoEditable(boolean autoEditable) {
		this.autoEditable = autoEditable;
	}

	public String getEditableService() {
		String attr = getResolvedAttrValue(EXB_UPD_SVC);
		return attr == null ? "" : attr;
	}


	public String getEditableCols() {
		String attr = getResolvedAttrValue(EXB_UPD_COLS);
		return  attr == null ? "" : attr;
	}

	/**
	 * Parses "COL=ATTR|..." into editableColumnFill, keeping only existing, non-hidden columns.
	 * Every non-key column's fill is then reset to "" before the mapped attribute is applied, so
	 * columns no longer listed lose any earlier fill. Key columns keep their fill untouched.
	 */
	public void resolveEditableColsinFill() {
		editableColumnFill = new LinkedHashMap<String, String>();
		String  componentGrid =  getEditableCols();
		String[] split = componentGrid.split("\\|");
		for (String s: split) {
			int equalsPos = s.indexOf("=");
			if (equalsPos>0) {
				String colName = s.substring(0,equalsPos);
				String attribute = s.substring(equalsPos+1);
				if ((getData().getColumnByName(colName) != null)&&(!getData().getColumnByName(colName).isHidden())) {
					editableColumnFill.put(colName, attribute);
				}
			}
		}
		for (Map.Entry<String, Column> entry : getData().getColumnsMap().entrySet()) {
			Column c = entry.getValue();
			if(c.isKey())continue;
			c.setFill("");
			if (editableColumnFill.containsKey(entry.getKey())) {
				c.setFill(editableColumnFill.get(c.getCode()));
			}
		}
	}

	public void resolveOavColumnFromFill() {
		// Without a key column nothing changes. Otherwise each column with a non-empty fill
		// editable attribute gets "OA;" plus the key column's object and that attribute, e.g.
		// object "CN" and attribute "X" give "OA;CN;X".
		Column keyColumn = getData().getKeyColumn();
		if (keyColumn==null) return;
		for (Column column : getData().getColumns()) {
			if(!column.getFillEditableAttribute().isEmpty()) {
				column.setOavCanonicalForm("OA;" +  keyColumn.getOgg() + ";" + column.getFillEditableAttribute());
			}			
		}
	}

	public String getPaginatorPosition() {
		if (existsAndNotEmptyAttr(EXB_PAGINATOR_POS)) {
			// The configured position is lower-cased; the default is "top".
			return getResolvedAttrValue(EXB_PAGINATOR_POS).toLowerCase();
		}
		return "top";
	}

	public void setRowsPerPage(Integer rowsPerPage) {
		this.rowsPerPage = rowsPerPage;
	}

	@Override
	public List<Column> getGroupsColumns() {
		return GroupHelper.getGroupsColumns(this);
	}

	@Override
	public void setGroupsColumns(List<Column> l) {
		GroupHelper.setGroupsColumns(l, this);
	}
	
	public boolean isAtLeastOneColumnHasCmp() {
		if (getData() != null) {
			return getData().getVisibleColumns().stream().map(c->c.getCmp()).anyMatch(cmp-> cmp!=null && !cmp.trim().isEmpty());
		}
		return false;
	}
	
	public boolean isDraggableColumns() {
		return !hasDftGroup();
	}
	
	public String getDensity() {
		String attr = getResolvedAttrValue(EXB_DENSITY);
		return attr == null ? "" : attr;
	}
	
	public String getShowGrid() {
		String attr = getResolvedAttrValue(EXB_SHOW_GRID);
		return  attr == null ? "" : attr;
	}
	
	public boolean isShowGrid() {
		// The grid is shown unless the attribute is explicitly "No"; isShowTooltip follows the
		// same rule.
		return !existsAndNotEmptyAttr(EXB_SHOW_GRID) || !"No".equalsIgnoreCase(getResolvedAttrValue(EXB_SHOW_GRID));
	}

	public boolean isShowTooltip() {
		return !existsAndNotEmptyAttr(EXB_SHOW_TOOLTIP) || !"No".equalsIgnoreCase(getResolvedAttrValue(EXB_SHOW_TOOLTIP));
	}
	
	public int getAutoFilterOn() {
		// Defaults to 50. A set value is trimmed and parsed, and a non-numeric value throws
		// NumberFormatException to the caller.
		int index = 50;
		if (existsAndNotEmptyAttr(EXB_AUTO_FILTER_ON)) {
			index = Integer.parseInt(getResolvedAttrValue(EXB_AUTO_FILTER_ON).trim());
		}
		return index;
	}

	@Override
	public Map<Object, TelbetixTable> getCache() {
		return this.cache;
	}

	@Override
	public DebugInfoType getDebugInfoType() {
		if (null != getData()) {
			return getData().getDebugInfoType();
		}
		return null;
	}
	
	
	@Override
	public boolean isDraggable() {
		return "Yes".equalsIgnoreCase(getResolvedAttrValue(EXB_DRAG));
	}
	
	@Override
	public boolean isDraggableSelection() {
		return "Yes".equalsIgnoreCase(getResolvedAttrValue(EXB_DRAGALSOSEL));
	}
	
	@Override
	public String getDropMode() {
		return getResolvedAttrValue(EXB_DROP_MODE);
	}

	public boolean expandGroups() {
		return "Yes".equalsIgnoreCase(getResolvedAttrValue(EXB_EXPANDED));
	}
	
	@Override
	public Boolean forceKetchup() {
		// Returns null, rather than false, when the attribute is missing, leaving the choice to
		// the caller.
		if (existsAndNotEmptyAttr(EXB_KETCHUP)) {
			return "Yes".equalsIgnoreCase(getResolvedAttrValue(EXB_KETCHUP));
		}
		return null;
	}
	
	public Boolean loadMoreRows() {
		if (existsAndNotEmptyAttr(EXB_LOADMROW)) {
			return "Yes".equalsIgnoreCase(getResolvedAttrValue(EXB_LOADMROW));
		}
		return false;
	}
	
	public void clearUnsetuppedAttributes() {
		getUnsetuppedAttributes().clear();
	}
	
	public boolean existsUnsetuppedAttribute(unsettupped_attribute attr) {
		return getUnsetuppedAttribute(attr) != null;
	}
	
	public Object removeUnsetuppedAttribute(unsettupped_attribute attr) {
		return getUnsetuppedAttributes().remove(attr.name());
	}
	
	public Object getUnsetuppedAttribute(unsettupped_attribute attr) {
		return getUnsetuppedAttributes().get(attr.name());
	}
	
	public void setUnsetuppedAttribute(unsettupped_attribute attr, Object value) {
		// The value's runtime class must be assignable to the constant's declared type; for
		// example, a Long for pageSelected throws a RuntimeException naming both types. A null
		// value fails at getClass with a NullPointerException.
		if(!attr.getAttributeType().isAssignableFrom(value.getClass())) throw new RuntimeException("Type of unsetupped attribute " + attr.name() + "[" + value.getClass().getName()  + "] does not match the desired one [" + attr.getAttributeType().getName() + "]");
		getUnsetuppedAttributes().put(attr.name(), value);
	}

	public boolean isFixedLayout() {
		// Rows per page defaults to 1 unless the attribute exists, in which case the stored field
		// is used and must be non-zero to avoid division by zero. The page count is at least 1,
		// and the layout is fixed when columns × rows / pages reaches 8000. Example: 1000 rows,
		// 100 per page and 20 columns give 20 × 1000 / 10 = 2000, so false. With 1 row per page
		// the page count equals the row count, so the test reduces to the column count.
		int rowsPerPage = 1;
		if (hasRowsPerPage()) {
			rowsPerPage = getRowsPerPage();
		}

		TelbetixTable table = getData();
		if (table == null) {
			return false;
		}

		int rowsSize = table.getRows().size();
		int pageNumber = rowsSize / rowsPerPage;
		if (pageNumber == 0) {
			pageNumber = 1;
		}

		int columnsSize = table.getVisibleColumns().size();

		if (columnsSize * rowsSize / pageNumber >= 8000) {
			return true;
		}

		return false;
	}

	public boolean isHugeTable() {

		TelbetixTable table = getData();
		if (table == null) {
			return false;
		}

		return true;
	}

	private HashMap<String, Object> getUnsetuppedAttributes() {
		// Created lazily, so the clear, get, put and remove helpers never see a null map.
		if (unsetuppedAttributes == null) unsetuppedAttributes = new HashMap<>();
		return unsetuppedAttributes;
	}
	
	public String getCrossSelection() {
		return getResolvedAttrValue(EXB_CROSS_SELECTION);
	}
	
	public boolean getTranspose() {
		if (existsAndNotEmptyAttr(EXB_TRANSPOSE)) {
			return "Yes".equalsIgnoreCase(getResolvedAttrValue(EXB_TRANSPOSE));
		}
		return false;
	}

	public kup_multi_select_mode getMultiSelectMode() {
		// Defaults to multipleCheckbox when no mode has been set.
		if(multiSelectMode == null)
			return kup_multi_select_mode.multipleCheckbox;
		else
			return multiSelectMode;
	}

	public void setMultiSelectMode(kup_multi_select_mode multiSelectMode) {
		this.multiSelectMode = multiSelectMode;
	}

	/**
	 * Only for editable data, this forces multi-select to "Yes" on a setup entry. It looks up the
	 * default setup's entry for this component's key first. If there is none and no setup at all,
	 * it installs a new Setup containing a placeholder-named entry; if a setup exists, it uses
	 * that setup's first entry for the key, which requires the entry list to be non-empty.
	 */
	public void checkEditability() {
		if(isEditableData()) {
			SetupEntry se = getDefaultSetup().get(getComponentType().getSetupKey());
			if (se == null) {
				if (getSetup() == null) {
					Setup newSetup = new Setup();
					se = new SetupEntry("*__EDITMATRIX__*");
					newSetup.getAllSetupEntries(getComponentType().getSetupKey()).add(se);
					setSetup(newSetup);
				} else 
					se = getSetup().getAllSetupEntries(getComponentType().getSetupKey()).get(0);
			}

			se.getAttributes().remove(EXB_MULTI_SELECT.getName());
			se.getAttributes().put(EXB_MULTI_SELECT.getName(), "Yes");	
		}
	}
	
	/**
	 * Finds or creates the setup entry exactly as checkEditability does, but unconditionally
	 * forces the editable-data attribute to "Yes".
	 */
	public void setEditabilitySetup() {
		SetupEntry se = getDefaultSetup().get(getComponentType().getSetupKey());
		if (se == null) {
			if (getSetup() == null) {
				Setup newSetup = new Setup();
				se = new SetupEntry("*__EDITMATRIX__*");
				newSetup.getAllSetupEntries(getComponentType().getSetupKey()).add(se);
				setSetup(newSetup);
			} else 
				se = getSetup().getAllSetupEntries(getComponentType().getSetupKey()).get(0);
		}
		se.getAttributes().remove(SetupFieldType.EXB_EDITABLE_DATA.getName());
		se.getAttributes().put(SetupFieldType.EXB_EDITABLE_DATA.getName(), "Yes");
	}
	
	public Column getEditableColumnKey() {
		return getData().getKeyColumn();
	}

	/**
	 * isTbl and isInputLegacy are plain flags set from outside; this class never reads them.
	 */
	public boolean isIsTbl() {
		return isTbl;
	}

	public void setIsTbl(boolean isTbl) {
		this.isTbl = isTbl;
	}

	public boolean isIsInputLegacy() {
		return isInputLegacy;
	}

	public void setIsInputLegacy(boolean isInputLegacy) {
		this.isInputLegacy = isInputLegacy;
	}
}
