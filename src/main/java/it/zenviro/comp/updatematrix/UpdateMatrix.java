/*
 * Backs an editable table component: a UITelbetixTable holds the displayed rows and columns, and a
 * list of TelbetixForm input rows holds the editable form for each row, matched to the table rows
 * by list index. Most flags and strings are read from setup attributes through
 * getResolvedAttrValue, where "Yes" is matched case-insensitively and each getter has its own
 * default when the attribute is absent. The fields selectedRowIndex, selectedRow and newInputRow
 * are shared by the selection and editing methods. setIsEditing(false) resets the index to -1, and
 * getEditingInputRow prefers a pending new row over the indexed one. Insert, update and delete
 * rights come from initForm when it is set, otherwise from the input rows, and row menus are kept
 * in maps keyed by each form's data row id.
 */
package it.zenviro.comp.updatematrix;

import com.telbetix.grouping.GroupComponent;
import com.telbetix.grouping.GroupHelper;

import it.zenviro.comp.CacheComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.comp.UITelbetixTable;
import it.zenviro.comp.UpdaterComponent;
import it.zenviro.dyn.Dynamism;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.layout.Layout;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.InputButton;
import it.zenviro.transformer.smeupobj.input.InputDataContext;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.smeupobj.input.InputFieldGroup;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.form.TelbetixForm;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UpdateMatrix extends TelbetixDataComponent implements InputDataContext, UpdaterComponent, GroupComponent, CacheComponent {

	private static final long serialVersionUID = 1L;

	/**
	 * Position keywords compared case-insensitively against the EXU_BTN_POS and EXU_INSERT_POS
	 * attribute values.
	 */
	private static final String TOP = "Top";
	private static final String BOTH = "Both";
	private static final String BOTTOM = "Bottom";
	
	private UITelbetixTable data;
	/**
	 * Indexed in step with getData().getRows(): the form at index i edits table row i, which
	 * getTelbetixFormFromMatrixRow and getSelectedRowFromMatrix rely on.
	 */
	private List<TelbetixForm> inputRows;
	private String serviceInstanceId;
	
	
	/**
	 * Returns the form's "groupingRowColumnCode" field, or null for a null form; the parameter of
	 * its TelbetixObject tells header rows and numbered rows apart.
	 */
	private static InputField getGroupingField(TelbetixForm row) {
		if (row != null) {
			return row.getInputFieldByName("groupingRowColumnCode");
		}
		return null;
	}
	private static InputField getGroupingFieldLev(TelbetixForm row) {
		if (row != null) {
			return row.getInputFieldByName("groupingRowColumnCodeLevel");
		}
		return null;
	}
	
	/**
	 * -1 means no row is selected; every reader checks for a value of 0 or more and below the list
	 * size before indexing.
	 */
	private int selectedRowIndex = -1;
	private boolean autoInit = false;
	/**
	 * Exposed through getCache for CacheComponent, while getCacheEnabled always answers "No".
	 */
	private final Map<Object, TelbetixTable> cache = new HashMap<Object, TelbetixTable>();
	
	private TelbetixForm selectedRow;
	private TelbetixForm initForm;

	private String columnCode;
	
	private List<InputButton> commands;
	
	private List<Column> visibleColumnsCache;
	
	public UpdateMatrix() {
		super();
	}

	public UpdateMatrix(String id) {
		super(id);
	}

	public TelbetixObject footerColumnValue(String columnName) {
		return null;
	}

	public boolean getAutoDecode() {
		return false;
	}

	/**
	 * Builds one class per extra column, e.g. one-row update and delete both on gives
	 * "exuRowEdit,exuRowDelete,exuRowBody,exuRowSubmit", and delete alone gives "exuRowDelete,"
	 * with its trailing comma.
	 */
	public String getColumnClasses() {
		String classes = "";
		if (isOneRowUpdate()) {
			classes += "exuRowEdit,";
		}
		if (isDeleteEnabled()) {
			classes += "exuRowDelete,";
		}
		if (isOneRowUpdate()) {
			classes += "exuRowBody,exuRowSubmit";
		}
		return classes;
	}

	public String getColumnCode() {
		return columnCode;
	}

	public void setColumnCode(String columnCode) {
		this.columnCode = columnCode;
	}

	public Map<String, Integer> getColumnColsWidth() {
		return columnColsWidth;
	}
	
	/**
	 * Counts the columns described by getColumnClasses plus one base column: 1, plus 1 for delete,
	 * plus 2 for one-row update, so 4 when both are on.
	 */
	public int getColumnSize() {
		int base = 1;
		if (isDeleteEnabled()) { base++; };
		if (isOneRowUpdate()) { base += 2; };
		return base;
	}

	/**
	 * Once any custom width is configured, columns missing from the map get null and no bar
	 * fallback is applied.
	 */
	public Integer getColumnWidth(Column col) {
		if (null != columnColsWidth && !columnColsWidth.isEmpty()) {
			return columnColsWidth.get(col.getCode());
		} else {
			if (col.getColumnObject().isBar()) {
				// A bar column with integer precision "20" gets width 100; a non-numeric precision
				// makes parseInt throw NumberFormatException.
				return Integer.parseInt(col.getIntegerPrecision()) * 5;
			} else {
				return null;
			}
		}
	}

	public List<InputButton> getCommands() {
		return commands;
	}

	@Override
	public UITelbetixTable getData() {
		return data;
	}
	
	/**
	 * Numeric columns, whose class type is "NR", get "numberCell"; a null column or one without a
	 * class gets an empty string.
	 */
	public String getHeaderCellClass(Column column) {
		if (column != null) {
			TelbetixObject telbetixObject = column.getColumnObject();
	
			if (null != telbetixObject && null != telbetixObject.getTelbetixClass() && telbetixObject.getTelbetixClass().getTipo().equals("NR")) {
				return "numberCell";
			}
		}
		return "";
	}

	// Looks for the form whose grouping field marks it as row iRow + 1; falls back to the form at position iRow
	public TelbetixForm getInputDataRow(Integer iRow) {
		Integer i = iRow;
		if (i < 0)
			return null;

		// The wanted code is one-based, e.g. iRow 2 looks for a "ROW" grouping field with code
		// "3", scanning forward from index 2 only.
		String iRowA = Integer.toString(iRow + 1);
		while (i < getInputRows().size()) {
			TelbetixForm gr = getInputRows().get(i);
			
			if (null != gr.getInputFieldByName("groupingRowColumnCode") && null != gr.getInputFieldByName("groupingRowColumnCode").getTelbetixObject() && "ROW".equals(gr.getInputFieldByName("groupingRowColumnCode").getTelbetixObject().getParametro()) && iRowA.equals(gr.getInputFieldByName("groupingRowColumnCode").getTelbetixObject().getCodice())) {
				return gr;
			}		
			i++;
		}
		// With no match the positional fallback still checks bounds, so an iRow past the end
		// yields null.
		return (iRow >= 0 && iRow < getInputRows().size()) ? getInputRows().get(iRow) : null;
	}
	
	public TelbetixForm getInitForm() {
		return initForm;
	}

	public String getLabelMode() {
		return getResolvedAttrValue(SetupFieldType.EXU_LABEL_MODE);
	}

	private String layoutDebug;
	
	public String getLayoutDebug() {
		return layoutDebug;
	}

	/**
	 * Gets the selected row.
	 * 
	 * @return the selected row
	 */
	public TelbetixForm getSelectedRow() {
		return this.selectedRow;
	}

	/**
	 * Gets the selected row index.
	 * 
	 * @return the selected row index
	 */
	public int getSelectedRowIndex() {
		return this.selectedRowIndex;
	}

	/**
	 * Sets the selected row.
	 * 
	 * @param selectedRow
	 *            the selected row to set
	 */
	public void setSelectedRow(TelbetixForm selectedRow) {
		this.selectedRow = selectedRow;
	}

	/**
	 * Sets the selected row index.
	 * 
	 * @param selectedRowIndex
	 *            the selected row index to set
	 */
	public void setSelectedRowIndex(int selectedRowIndex) {
		this.selectedRowIndex = selectedRowIndex;
	}
	
	/**
	 * indexOf compares with equals; a row not in the table gives -1, which clears the selection.
	 */
	public void setSelectedRowAsMatrix(Row selectedRow) {
		this.selectedRowIndex = this.getData().getRows().indexOf(selectedRow);
	}

	/**
	 * A missing attribute or a non-numeric value, after printing the stack trace, both give -1.
	 */
	public int getSelectRow() {
		if (existsAndNotEmptyAttr(SetupFieldType.EXU_SELECT_ROW)) {
			try {
				return Integer.parseInt(getResolvedAttrValue(SetupFieldType.EXU_SELECT_ROW));
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return -1;
			}
		} else {
			return -1;
		}
	}
	
	public Row getSelectedRowAsMatrix() {
		if (selectedRowIndex >= 0 && this.getData().getRows().size() > selectedRowIndex) {
			return this.getData().getRows().get(selectedRowIndex);
		} else {
			return null;
		}
	}
	
	/**
	 * Besides returning the form, stores it as selectedRow; out of range it returns null and
	 * leaves selectedRow as it was.
	 */
	public TelbetixForm getSelectedRowFromMatrix() {
		if (selectedRowIndex >= 0 && this.getInputRows().size() > selectedRowIndex) {
			this.setSelectedRow(this.getInputRows().get(selectedRowIndex));
			return this.getSelectedRow();
		} else {
			return null;
		}
	}
	
	/**
	 * Defaults to false when the attribute is absent; any value other than "Yes" also gives false.
	 */
	public Boolean getSelFirst() {
		if (existsAndNotEmptyAttr(SetupFieldType.EXU_SEL_FIRST)) {
			return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.EXU_SEL_FIRST));
		}
		return false;
	}

	public void setSetupInfo(String setupInfo) {
		this.setupInfo = setupInfo;
	}

	/**
	 * Unlike getSelFirst, an absent attribute means the header is shown.
	 */
	public Boolean getShowHeader() {
		if (existsAndNotEmptyAttr(SetupFieldType.EXU_SHOW_HEADER)) {
			return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.EXU_SHOW_HEADER));
		}
		return true;
	}

	@Override
	public Map<Object, TelbetixTable> getCache() {
		return this.cache;
	}

	public String getColumnFilterValue(Column column) {
		String filterValue = column.getColumnFilterValue();
		if (null == filterValue) {
			filterValue = "";
		}
		return filterValue;
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.EXU;
	}

	@Override
	public String getDebugInfo() {
		if (null != this.getData()) {
			return this.getData().getDebugInfo();
		} else {
			return null;
		}
	}
	
	public String getHeaderIconName(Column column) {
		return column.getCanonicalForm();
	}

	public TelbetixForm getNewInputRow() {
		return this.newInputRow;
	}
	

	public void setNewInputRow(TelbetixForm newInputRow) {
		this.newInputRow = newInputRow;
	}
	
	public List<TelbetixForm> getInputRows() {
		return inputRows;
	}

	public String getLayoutName() {
		return getResolvedAttrValue(SetupFieldType.EXU_LAYOUT);
	}

	@Override
	public List<TelbeTixMessage> getMessages() {
		return this.getData() == null ? null : this.getData().getMessages();
	}

	private int rowsPerPage;
	
	public Integer getRowsPerPage() {
		return rowsPerPage;
	}

	@Override
	public String getServiceInstanceId() {
		return serviceInstanceId;
	}

	public String getSetupInfo() {
		return setupInfo;
	}

	public Boolean getShowIcons() {
		if (existsAndNotEmptyAttr(SetupFieldType.EXU_ICONE)) {
			return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.EXU_ICONE));
		}
		return false;
	}

	/**
	 * An empty input row list skips the multi-format check, so the id form "inpDCS_" plus the
	 * service instance id, e.g. "inpDCS_42", is used.
	 */
	public String getToProcess() {
		if (!getInputRows().isEmpty() && getInputRows().get(0).isMultiFormat()) {
			return "@namingcontainer";
		} else {
			return "inpDCS_" + getServiceInstanceId();
		}
	}

	@Override
	public String getUpdExt() {
		return getResolvedAttrValue(SetupFieldType.EXU_UPD_EXT);
	}
	
	
	@Override
	public String getUpdPar() {
		return getResolvedAttrValue(SetupFieldType.EXU_UPD_PAR);
	}

	@Override
	public String getUpdSvc() {
		return getResolvedAttrValue(SetupFieldType.EXU_UPD_SVC);
	}

	@Override
	public List<ComponentType> getViewAs() {
		return VIEWAS_TABLE;
	}

	private Map<String, Integer> columnColsWidth;
	
	/**
	 * True only when the number of configured widths equals the number of visible columns, e.g. 3
	 * entries for 3 visible columns; 2 entries for 3 columns gives false.
	 */
	public boolean hasCustomWidth() {
		return (columnColsWidth != null) && !columnColsWidth.isEmpty() && (columnColsWidth.keySet().size() == (getData().getVisibleColumns().size()));
	}
	/**
	 * True as soon as one column has a configured width.
	 */
	public boolean hasAtLeastOneColumnWithCustomWidth() {
		return (columnColsWidth != null) && !columnColsWidth.isEmpty() && (columnColsWidth.keySet().size() > 0);
	}
	
	public boolean hasFilters() {
		return false;
	}

	/**
	 * Checks for force one line.
	 * 
	 * @return true, if successful
	 */
	public boolean hasForceOneLine() {
		// Defaults to true when the attribute is absent.
		if (existsAndNotEmptyAttr(SetupFieldType.EXU_FORCE_ONE_LINE)) {
			return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.EXU_FORCE_ONE_LINE));
		}
		return true;
	}

	/**
	 * Needs icons switched on, a non-empty object code and a defined class on the column.
	 */
	public boolean hasHeaderIcon(Column column) {
		return getShowIcons() && null != column && null != column.getOgg() && !"".equals(column.getOgg()) && column.isTelbetixClassDefined();
	}

	@Override
	public boolean hasUpdateService() {
		return !(getUpdSvc() == null || getUpdSvc().isEmpty());
	}

	public boolean isAutoInit() {
		return autoInit;
	}

	
	/**
	 * Only for R columns from the second row on: compares the cell's TelbetixObject with the one
	 * in the row above using equals, so row 0 and non-R columns are never blank.
	 */
	public static boolean isBlankValue(UpdateMatrix mat, Column col, int rowIndex) {
		if (!col.isRColumn()) {
			 return false;	
		}
		
		if (rowIndex == 0) {
			return false;
		}
		
		TelbetixObject val1 = mat.getData().getRows().get(rowIndex).get(col.getCode()).getTelbetixObject();
		TelbetixObject val2 = mat.getData().getRows().get(rowIndex-1).get(col.getCode()).getTelbetixObject();
		return val1.equals(val2);		
	}
	
	public boolean isColumnsTotalsActive() {
		return false;
	}
	
	/**
	 * initForm decides alone when it is set, even if it denies the right; otherwise one input row
	 * allowing it is enough, and with neither the answer is false. isInsertEnabled, isAutoInsert
	 * and isUpdateEnabled follow the same order.
	 */
	public boolean isDeleteEnabled() {
		if (null != this.initForm) {
			return this.initForm.deleteEnabled();
		} else if (null != this.getInputRows()) {
			return this.getInputRows().stream().filter(r -> r.deleteEnabled()).findAny().isPresent();
		} else {
			return false;
		}
	}
	
	/**
	 * Is filtered.
	 * 
	 * @return true, if successful
	 */
	public boolean isFiltered() {
		// Filter values that are null, empty or only whitespace do not count as active filters.
		return getData().getColumns().stream().anyMatch(
				c -> c.getColumnFilterValue() != null && !c.getColumnFilterValue().trim().isEmpty());
	}

	/**
	 * Checks if is inline.
	 * 
	 * @return true, if successful
	 */
	public boolean isInline() {
		// A null or blank layout name means the inline form, so no named layout is applied.
		return getLayoutName() == null || getLayoutName().trim().isEmpty();
	}
	
	public boolean isInsertEnabled() {
		if (null != this.initForm) {
			return this.initForm.insertEnabled();
		} else if (null != this.getInputRows()) {
			return this.getInputRows().stream().filter(r -> r.insertEnabled()).findAny().isPresent();
		} else {
			return false;
		}
	}
	
	public boolean isAutoInsert() {
		if (null != this.initForm) {
			return this.initForm.isAutoInsert();
		} else if (null != this.getInputRows()) {
			return this.getInputRows().stream().filter(r -> r.isAutoInsert()).findAny().isPresent();
		} else {
			return false;
		}
	}

	public boolean isOneRowUpdate() {
		return "Yes".equalsIgnoreCase(getAttrValue(SetupFieldType.EXU_ONE_ROW_UPD));
	}

	/**
	 * Checks if is show submit.
	 * 
	 * @return true, if is show submit
	 */
	public boolean isShowSubmit() {
		if (existsAndNotEmptyAttr(SetupFieldType.EXU_SHOW_SUBMIT)) {
			return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.EXU_SHOW_SUBMIT));
		} else {
			return true;
		}
	}

	
	/**
	 * New rows are inserted at the bottom unless the insert position says otherwise.
	 * @return true if new rows go at the bottom
	 */
	public boolean isNewLineBottom() {
		// When set, only "Bottom" gives true; any other value, e.g. "Top", puts new rows at the
		// top.
		if (existsAndNotEmptyAttr(SetupFieldType.EXU_INSERT_POS)) {
			return BOTTOM.equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.EXU_INSERT_POS));
		} else {
			return true;
		}
	}

	public boolean isNewLineTop() {
		return !isNewLineBottom();
	}

	

	/**
	 * Because of the last test this is false only for "Top"; "Both", "Bottom" or any other value
	 * show the bottom buttons.
	 */
	public boolean isShowBottomButtons() {
		if (existsAndNotEmptyAttr(SetupFieldType.EXU_BTN_POS)) {
			String btnPos = getResolvedAttrValue(SetupFieldType.EXU_BTN_POS);
			return BOTH.equalsIgnoreCase(btnPos) || BOTTOM.equalsIgnoreCase(btnPos)
					|| !TOP.equalsIgnoreCase(btnPos);
		} else {
			return true;
		}
	}

	/**
	 * Mirrors isShowBottomButtons: false only for "Bottom".
	 */
	public boolean isShowTopButtons() {
		if (existsAndNotEmptyAttr(SetupFieldType.EXU_BTN_POS)) {
			String btnPos = getResolvedAttrValue(SetupFieldType.EXU_BTN_POS);
			return BOTH.equalsIgnoreCase(btnPos) || TOP.equalsIgnoreCase(btnPos)
					|| !BOTTOM.equalsIgnoreCase(btnPos);
		} else {
			return true;
		}
	}

	public boolean isUpdateEnabled() {
		if (null != this.initForm) {
			return this.initForm.updateEnabled();
		} else if (null != this.getInputRows()) {
			return this.getInputRows().stream().filter(r -> r.updateEnabled()).findAny().isPresent();
		} else {
			return false;
		}
	}

	/**
	 * An absent attribute means grid view; once set, only "Yes" keeps it.
	 */
	public boolean isViewAsGrid() {
		return !this.existsAndNotEmptyAttr(SetupFieldType.EXU_VIEW_AS_GRID) 
				|| "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.EXU_VIEW_AS_GRID));
	}

	/**
	 * Rebuilds the width map each call from "COL=width" entries separated by "|", e.g.
	 * "A=100|B=50" gives {A=100, B=50} in that order. Entries with no "=" or starting with "=",
	 * unknown columns and hidden columns are skipped, a non-numeric width throws
	 * NumberFormatException, and data must already be set.
	 */
	public void resolveColumnColsWidth() {
		
		this.columnColsWidth = new LinkedHashMap<String, Integer>();
		if (this.existsAndNotEmptyAttr(SetupFieldType.EXU_COLS_WIDTH)) {
			String colsWidt = getResolvedAttrValue(SetupFieldType.EXU_COLS_WIDTH);
			String[] split = colsWidt.split("\\|");
			
			for (String s : split) {
				int equalsPos = s.indexOf("=");
				if (equalsPos > 0) {
					String colName = s.substring(0, equalsPos);
					String width = s.substring(equalsPos + 1);
					if (getData().getColumnByName(colName) != null ) {
						if (!getData().getColumnByName(colName).isHidden()) {
							columnColsWidth.put(colName, Integer.parseInt(width));
						}
					}
				}
			}
		}
		
		
	}
	
	
	public void setAutoInit(boolean autoInit) {
		this.autoInit = autoInit;
	}

	public void setCommands(List<InputButton> commands) {
		this.commands = commands;
	}

	@Override
	public void setData(UITelbetixTable data) {
		this.data = data;
		data.setComponent(this);
	}
	
	public void setInputRows(List<TelbetixForm> inputRows) {
		this.inputRows = inputRows;
	}

	public void setLayoutDebug(String layoutDebug) {
		this.layoutDebug = layoutDebug;
	}

	@Override
	public void setServiceInstanceId(String serviceInstanceId) {
		this.serviceInstanceId = serviceInstanceId;
	}


	public boolean isConfirmEnabled() {
		return true;
	}

	public String getConfirmLabel() {
		if (this.existsAndNotEmptyAttr(SetupFieldType.EXU_CONFIRM_LABEL)) {
			return getResolvedAttrValue(SetupFieldType.EXU_CONFIRM_LABEL);
		} else {
			return null;
		}
	}

	private String setupInfo = null;
	
	// editing state driven by the EXU interface
	public boolean isEditing = false;
	
	public boolean getIsEditing() {
		return isEditing;
	}

	/**
	 * Leaving edit mode drops the selection index but keeps selectedRow and newInputRow.
	 */
	public void setIsEditing(boolean val) {
		isEditing = val;
		if (!isEditing) {
			this.selectedRowIndex = -1;
		}
		
		
	}


	/**
	 * A pending new row wins over the selected index, and the result, null included, is stored as
	 * selectedRow.
	 */
	public TelbetixForm getEditingInputRow() {
		TelbetixForm f;
		if (null != this.getNewInputRow()) {
			f = this.getNewInputRow();
		} else if (selectedRowIndex >= 0 && this.getInputRows().size() > selectedRowIndex) {
			f = this.getInputRows().get(selectedRowIndex);
		} else {
			f = null;
		}

		this.selectedRow = f;

		return f;
	}
	
	/**
	 * True when at least one dynamism has an event other than "Update" or "Check"; none at all
	 * gives false.
	 */
	public boolean isSelectable() {
		if (this.getDynamisms().isEmpty()) {
			return false;
		} else {
			return this.getDynamisms().stream().filter(d -> (!"Update".equals(d.getEvent()) && !"Check".equals(d.getEvent()))).count() > 0;
		}
	}
	
	/**
	 * With a non-empty column code, selectedRow must be set and must have an input field of that
	 * name.
	 */
	public TelbetixObject getSelectedTelbetixObject() {
		String c = this.getColumnCode();
		TelbetixForm r = this.getSelectedRow();
		TelbetixObject o = null;
		
		if (null != c && !c.isEmpty()) {
			o = r.getInputFieldByName(c).getTelbetixObject();
		}
		return o;
	}

	/**
	 * A missing or empty attribute defaults to "100".
	 */
	public String getNumCols() {
		String numCols = getResolvedAttrValue(SetupFieldType.EXU_NUM_COLS);
		if (null == numCols || "".equals(numCols)) {
			numCols = "100";
		}
		return numCols;
	}

	@Override
	public String getCgr() {
		return "EXB";
	}

	@Override
	public boolean showExportToExcel() {
		if (this.existsAndNotEmptyAttr(SetupFieldType.EXU_TO_EXCEL)) {
			return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.EXU_TO_EXCEL));
		}
		return true;
	}
	
	@Override
	public boolean showExportToPdf() {
		if (this.existsAndNotEmptyAttr(SetupFieldType.EXU_TO_PDF)) {
			return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.EXU_TO_PDF));
		}
		return true;
	}
	
	private Map<String, TelbetixTreeNode> rowObjectMenuMap;
	private Map<String, TelbetixTreeNode> variableDefaultRowObjectMenuMap;
	
	

	private TelbetixTreeNode defaultRowObjectMenu;
	
	public void clearVariableDefaultRowObjectMenu() {
		if (null != variableDefaultRowObjectMenuMap) {
			variableDefaultRowObjectMenuMap.clear();
		}
	}
	
	public void clearRowObjectMenu() {
		if (null != rowObjectMenuMap) {
			rowObjectMenuMap.clear();
		}
	}
	
	public boolean showOnlyVisibleColumns() {
		return false;
	}

	public boolean hasDftGroup() {
		return existsAndNotEmptyAttr(SetupFieldType.EXU_DFT_GROUP) && !getResolvedAttrValue(SetupFieldType.EXU_DFT_GROUP).isEmpty();
	}
	public String getDftGroup() {
		return getResolvedAttrValue(SetupFieldType.EXU_DFT_GROUP);
	}

	/**
	 * Rows without a grouping field are never headers.
	 */
	public boolean isHeaderRow(TelbetixForm row) {
		InputField field = getGroupingField(row);

		if (field != null) {
			// A grouping field is assumed to carry a TelbetixObject; only its parameter "HEADER"
			// marks a header row.
			return "HEADER".equals(field.getTelbetixObject().getParametro());
		}
			
		return false;
	}

	/**
	 * Builds e.g. "GR-HEADER GR-HEADER-LEV2" from grouping parameter "HEADER" plus a level field
	 * with parameter "HEADER" and code "2"; without a level field only "GR-HEADER" is returned.
	 */
	public String getGroupedCellClass(TelbetixForm row) {
		InputField field = getGroupingField(row);
		
		if (field != null) {
			String sty = "GR-" + field.getTelbetixObject().getParametro();
			
			InputField lev = getGroupingFieldLev(row);
			
			if (null != lev && null != lev.getTelbetixObject()) {
				sty += " GR-" + lev.getTelbetixObject().getParametro() + "-LEV" + lev.getTelbetixObject().getCodice();
			}
			return sty;
		}
		
		return "";
	}
	
	/**
	 * Lower-cased so "Bottom" and "BOTTOM" both become "bottom"; absent means "top".
	 */
	public String getPaginatorPosition() {
		if (this.existsAndNotEmptyAttr(SetupFieldType.EXU_PAGINATOR_POS)) {
			return getResolvedAttrValue(SetupFieldType.EXU_PAGINATOR_POS).toLowerCase();
		}
		return "top";
	};

	
	public boolean hasGroups() {
		return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.EXU_SHOW_GROUP));
	}
 
	public boolean hasRowsPerPage() {
		return existsAndNotEmptyAttr(SetupFieldType.EXU_ROWS_PER_PAGE);
	}

	public void setRowsPerPage(Integer rowsPerPage) {
		this.rowsPerPage = rowsPerPage;
	}

	@Override
	public TelbetixTreeNode getDefaultRowObjectMenu() {
		return defaultRowObjectMenu;
	}

	@Override
	public void setDefaultRowObjectMenu(TelbetixTreeNode defaultRowObjectMenu) {
		this.defaultRowObjectMenu = defaultRowObjectMenu;
	}
	
	/**
	 * Looked up by String.valueOf(dataRowId), so forms sharing a data row id share one entry;
	 * before any menu is stored the map is null and this returns null.
	 */
	public TelbetixTreeNode getVariableDefaultRowObjectMenu(TelbetixForm row) {
		if (variableDefaultRowObjectMenuMap == null) {
			return null;
		} else {
			return variableDefaultRowObjectMenuMap.get(String.valueOf(row.getDataRowId()));
		}
	}

	/**
	 * A null menu is ignored, so it never removes an existing entry; the map is created on the
	 * first non-null menu.
	 */
	public void setVariableDefaultRowObjectMenu(TelbetixForm row, TelbetixTreeNode variableDefaultRowObjectMenu) {
		if (null != variableDefaultRowObjectMenu) {
			if (null == variableDefaultRowObjectMenuMap) {
				variableDefaultRowObjectMenuMap = new HashMap<String, TelbetixTreeNode>();
			}
			variableDefaultRowObjectMenuMap.put(String.valueOf(row.getDataRowId()), variableDefaultRowObjectMenu);
		}
	}
	
	public TelbetixTreeNode getRowObjectMenu(TelbetixForm row) {
		if (rowObjectMenuMap == null) {
			return null;
		} else {
			return rowObjectMenuMap.get(String.valueOf(row.getDataRowId()));
		}
	}

	/**
	 * Same rules as setVariableDefaultRowObjectMenu, applied to the per-row menu map.
	 */
	public void setRowObjectMenu(TelbetixForm row, TelbetixTreeNode rowObjectMenu) {
		if (null != rowObjectMenu) {
			if (null == rowObjectMenuMap) {
				rowObjectMenuMap = new HashMap<String, TelbetixTreeNode>();
			}
			rowObjectMenuMap.put(String.valueOf(row.getDataRowId()), rowObjectMenu);
		}
	}

	@Override
	public String getRowObject() {
		return this.getData().getRowObject();
	}

	@Override
	public boolean isShowLoading() {
		if ((existsAndNotEmptyAttr(SetupFieldType.EXU_SHOW_LOADING))) {
			return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.EXU_SHOW_LOADING));
		}
		return false;
	}

	@Override
	public List<Column> getGroupsColumns() {
		return GroupHelper.getGroupsColumns(this);
	}
	
	@Override
	public void setGroupsColumns(List<Column> l) {
		GroupHelper.setGroupsColumns(l, this);
	}

	public void setInitForm(TelbetixForm initForm) {
		this.initForm = initForm;
	}
	
	public boolean isScrollable() {
		return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.EXU_SCROLLABLE));
	}

	public String getScrollHeight() {
		return getResolvedAttrValue(SetupFieldType.EXU_SCROLL_HEIGHT);
	}

	public String getScrollWidth() {
		return getResolvedAttrValue(SetupFieldType.EXU_SCROLL_WIDTH);
	}
	
	/**
	 * Exact complement of isRenderBottomDefaultCommand, so the default command renders in one
	 * place only.
	 */
	public boolean isRenderTopDefaultCommand() {
		return !isRenderBottomDefaultCommand();
	}
	
	/**
	 * Only "Top" moves the default command up; an unset attribute counts as bottom.
	 */
	public boolean isRenderBottomDefaultCommand() {
		return !TOP.equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.EXU_BTN_POS));
	}

	/**
	 * Finds the table row's index with indexOf and returns the input form at the same index, or
	 * null when absent or out of range.
	 */
	public TelbetixForm getTelbetixFormFromMatrixRow(Row matrixRow) {
		int rowIndex = this.getData().getRows().indexOf(matrixRow);
		if (rowIndex >= 0 && this.getInputRows().size() > rowIndex) {
			return this.getInputRows().get(rowIndex);
		}
		return null;
	}
	
	public InputField getInputFieldFromMatrixRow(Row matrixRow, String columnCode) {
		TelbetixForm telbetixForm = this.getTelbetixFormFromMatrixRow(matrixRow);
		if (telbetixForm != null) {
			return telbetixForm.getInputFieldByName(columnCode);
		}
		return null;
	}

	public List<Column> getVisibleColumnsCache() {
		return visibleColumnsCache;
	}

	public void setVisibleColumnsCache(List<Column> visibleColumnsCache) {
		this.visibleColumnsCache = visibleColumnsCache;
	}
	
	public boolean isDraggableColumns() {
		return !this.hasDftGroup();
	}
	

	private Layout<InputFieldGroup> layout;

	public Layout<InputFieldGroup> getLayout() {
		return layout;
	}

	public void setLayout(Layout<InputFieldGroup> layout) {
		this.layout = layout;
	}

	private TelbetixForm newInputRow;
	
	
	/**
	 * Gathers row-selection dynamisms in a fixed order: click, dblclick, changeRow, change, *ALL,
	 * then defaultevent, appending to the list returned for "click".
	 */
	public List<Dynamism> getRowSelectDyns() {
		List<Dynamism> dyns = getDynamisms("click");
		
        dyns.addAll(getDynamisms("dblclick"));

        dyns.addAll(getDynamisms("changeRow"));
		dyns.addAll(getDynamisms("change"));
		
		dyns.addAll(getDynamisms("*ALL"));
		
		dyns.addAll(getDynamisms("defaultevent"));
		return dyns;
	}
	public boolean isArrowNavigation() {
		return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.EXU_ARROW_NAVIGATION));
	}

	@Override
	public String getCacheEnabled() {
		return "No";
	}

	/**
	 * Keyboard handling stays off unless the attribute is present and equals "Yes".
	 */
	public boolean getEnableKeyboard() {
		String enableKey = "No";
		if (this.existsAndNotEmptyAttr(SetupFieldType.EXU_ENABLE_KEYBOARD)) {
			enableKey = getResolvedAttrValue(SetupFieldType.EXU_ENABLE_KEYBOARD);
		}
		return "Yes".equalsIgnoreCase(enableKey);
	}


	@Override
	public boolean isOnlySetupFields() {
		return true;
	}
	

}
