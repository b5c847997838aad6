/*
 * Holds the state and view decisions for an editable table component of type EXU. A
 * UITelbetixTable of rows (maps keyed by column code) is paired by position with a list of
 * TelbetixForm input rows, so that row N of the data and input form N describe the same record.
 * Most flags read a setup attribute through getResolvedAttrValue, compare it case-insensitively
 * with "Yes" or a position word, and fall back to a default when the attribute is absent. Insert,
 * update and delete permissions come from initForm when set, otherwise from the input rows.
 * setData and setInputRows must run before any index-based lookup, selection or message access.
 */
package it.zenviro.comp.updatematrix;

import static it.zenviro.setup.SetupFieldType.*;

import com.telbetix.grouping.GroupComponent;
import com.telbetix.grouping.GroupHelper;

import it.zenviro.comp.CacheComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.comp.UITelbetixTable;
import it.zenviro.comp.UpdaterComponent;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.InputButton;
import it.zenviro.transformer.smeupobj.input.InputDataContext;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.form.TelbetixForm;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateMatrix extends TelbetixDataComponent
		implements InputDataContext, UpdaterComponent, GroupComponent, CacheComponent {

	private static final long serialVersionUID = 1L;


	/**
	 * Values accepted for the button and insert position attributes, all compared
	 * case-insensitively.
	 */
	private static final String TOP = "Top";
	private static final String BOTH = "Both";

	private static final String BOTTOM = "Bottom";

	private UITelbetixTable data;
	private List<TelbetixForm> inputRows;
	private String serviceInstanceId;
	/**
	 * -1 means no row is selected; setIsEditing(false) resets it to this value.
	 */
	private int selectedRowIndex = -1;
	private boolean autoInit = false;
	/**
	 * Final map exposed through getCache for CacheComponent; it lives as long as the component.
	 */
	private final Map<Object, TelbetixTable> cache = new HashMap<>();
	private TelbetixForm selectedRow;
	private TelbetixForm initForm;
	private String columnCode;
	private List<InputButton> commands;
	private List<Column> visibleColumnsCache;
	private String setupInfo = null;
	private String layoutDebug;
	private int rowsPerPage;
	private TelbetixForm newInputRow;

	public TelbetixObject footerColumnValue(String colName) {
		return null;
	}

	/**
	 * Returns the field that marks a form as a grouping row; null for a null form or a form
	 * without that field.
	 */
	private static final InputField getGroupingField(TelbetixForm form) {
		if (form != null) {
			return form.getInputFieldByName("groupingRowColumnCode");
		}
		return null;
	}

	private static final InputField getGroupingFieldLev(TelbetixForm form) {
		if (form != null) {
			return form.getInputFieldByName("groupingRowColumnCodeLevel");
		}
		return null;
	}


	public boolean getAutoDecode() {
		return false;
	}

	/**
	 * Builds a comma-separated CSS class list for the action column. With one-row update and
	 * delete both on, the result traced through the three appends is
	 * "exuRowEdit,exuRowDelete,,exuRowSubmit"; with neither on it is "".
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
			classes += ",exuRowSubmit";
		}
		return classes;

	}

	public String getColumnCode() {
		return columnCode;
	}

	public void setColumnCode(String columnCode) {
		this.columnCode = columnCode;
	}

	/**
	 * Counts the columns taken by row controls: 1 base, +1 when delete is enabled, +2 for one-row
	 * update. For example, both on gives 1+1+2 = 4.
	 */
	public int getColumnSize() {
		int base = 1;
		if (isDeleteEnabled()) {
			base += 1;
		}
		if (isOneRowUpdate()) {
			base += 2;
		}
		return base;
	}

	public List<InputButton> getCommands() {
		return commands;
	}

	@Override
	public UITelbetixTable getData() {
		return data;
	}

	/**
	 * Only columns whose object class type is "NR" get the numberCell style; a null column, object
	 * or class yields "".
	 */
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

	/**
	 * Looks first for a grouping form of kind "ROW" whose code equals the 1-based row number,
	 * scanning forward from iRow. For iRow 2 the scan starts at index 2 and seeks code "3". If
	 * none matches, it falls back to the form at position iRow, or null when out of range.
	 */
	public TelbetixForm getInputDataRow(Integer iRow) {
		Integer i = iRow;
		if (i < 0) {
			// Riga intestazione gestita in modo particolare
			return null;
		}
		String iRowA = Integer.toString(iRow + 1);
		while (i < getInputRows().size()) {
			TelbetixForm gr = getInputRows().get(i);
			if (null != gr.getInputFieldByName("groupingRowColumnCode")
					&& null != gr.getInputFieldByName("groupingRowColumnCode").getTelbetixObject()
					&& "ROW".equals(gr.getInputFieldByName("groupingRowColumnCode").getTelbetixObject().getParametro())
					&& iRowA.equals(gr.getInputFieldByName("groupingRowColumnCode").getTelbetixObject().getCodice())) {
				return gr;
			}
			i++;
		}
		if (iRow >= 0 && iRow < getInputRows().size()) {
			return getInputRows().get(iRow);
		}
		return null;
	}

	public TelbetixForm getInitForm() {
		return initForm;
	}

	public String getLabelMode() {
		return getResolvedAttrValue(EXU_LABEL_MODE);
	}

	public String getLayoutDebug() {
		return layoutDebug;
	}

	public TelbetixForm getSelectedRow() {
		return selectedRow;
	}

	public int getSelectedRowIndex() {
		return selectedRowIndex;
	}

	public void setSelectedRow(TelbetixForm selectedRow) {
		this.selectedRow = selectedRow;
	}

	public void setSelectedRowIndex(int selectedRowIndex) {
		this.selectedRowIndex = selectedRowIndex;
	}

	/**
	 * indexOf matches by map equality, so the first equal row wins; -1 is stored when the row is
	 * not found, which clears the selection.
	 */
	public void setSelectedRowAsMatrix(Map<String, TelbetixObject> selectedRow) {
		this.selectedRowIndex = this.getData().getRows().indexOf(selectedRow);
	}

	/**
	 * Parses the select-row attribute; a non-numeric value prints the stack trace and leaves the
	 * default -1.
	 */
	public int getSelectRow() {
		int row = -1;
		if (existsAndNotEmptyAttr(EXU_SELECT_ROW)) {

			try {
				row = Integer.parseInt(getResolvedAttrValue(EXU_SELECT_ROW));
			} catch (NumberFormatException e) {

				e.printStackTrace();
			}
		}
		return row;
	}

	/**
	 * Returns null when nothing is selected or the stored index is beyond the current data rows.
	 */
	public Map<String, TelbetixObject> getSelectedRowAsMatrix() {
		if (selectedRowIndex >= 0 && this.getData().getRows().size() > selectedRowIndex) {
			return this.getData().getRows().get(selectedRowIndex);
		} else {
			return null;
		}
	}

	/**
	 * Besides returning the form, this updates selectedRow to the form at selectedRowIndex, which
	 * keeps both selection fields in step.
	 */
	public TelbetixForm getSelectedRowFromMatrix() {
		if (selectedRowIndex >= 0 && this.getInputRows().size() > selectedRowIndex) {
			this.setSelectedRow(this.getInputRows().get(selectedRowIndex));
			return this.getSelectedRow();
		} else {
			return null;
		}
	}

	public Boolean getSelFirst() {
		// In presenza di un attributo lo analizzo..
		if (existsAndNotEmptyAttr(EXU_SEL_FIRST)) {
			return "Yes".equalsIgnoreCase(getResolvedAttrValue(EXU_SEL_FIRST));
		}
		// Di default false
		return Boolean.FALSE;
	}

	public void setSetupInfo(String setupInfo) {
		this.setupInfo = setupInfo;
	}

	public Boolean getShowHeader() {
		// In presenza di un attributo lo analizzo..
		if (existsAndNotEmptyAttr(EXU_SHOW_HEADER)) {
			return "Yes".equalsIgnoreCase(getResolvedAttrValue(EXU_SHOW_HEADER));
		}
		// Di default sempre true
		return Boolean.TRUE;
	}

	@Override
	public Map<Object, TelbetixTable> getCache() {
		return this.cache;
	}

	/**
	 * Turns a missing column filter into "" so callers can compare without a null check.
	 */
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
		if (null != getData()) {
			return getData().getDebugInfo();
		}
		return null;
	}

	public String getHeaderIconName(Column column) {
		return column.getCanonicalForm();
	}

	public TelbetixForm getNewInputRow() {
		return newInputRow;
	}

	public void setNewInputRow(TelbetixForm newInputRow) {
		this.newInputRow = newInputRow;
	}

	public List<TelbetixForm> getInputRows() {
		return inputRows;
	}

	public String getLayoutName() {
		return getResolvedAttrValue(EXU_LAYOUT);
	}

	@Override
	public List<TelbeTixMessage> getMessages() {
		// Delegates to the table, so setData must have been called first.
		return getData().getMessages();
	}

	public Integer getRowsPerPage() {
		return this.rowsPerPage;
	}

	@Override
	public String getServiceInstanceId() {
		return this.serviceInstanceId;
	}

	public String getSetupInfo() {
		return this.setupInfo;
	}

	public Boolean getShowIcons() {
		// In presenza di un attributo lo analizzo..
		if (existsAndNotEmptyAttr(EXU_ICONE)) {
			return "Yes".equalsIgnoreCase(getResolvedAttrValue(EXU_ICONE));
		}
		// Di default false
		return false;
	}

	/**
	 * Restituisce a quale elemento effettivo eseguire il ppu:partialMethodCall
	 *
	 * @return @namingcontainer se si tratta di un DCS in modalita' MULTIFORMAT
	 */
	public String getToProcess() {
		// Only the first input row is checked for multi-format mode, and inputRows must be set.
		// Otherwise the target id is "inpDCS_" followed by the service instance id.
		if (getInputRows().isEmpty() == false && getInputRows().get(0).isMultiFormat()) {
			return "@namingcontainer";
		} else {
			return "inpDCS_" + getServiceInstanceId();
		}
	}

	@Override
	public String getUpdExt() {
		return getResolvedAttrValue(EXU_UPD_EXT);
	}

	@Override
	public String getUpdPar() {
		return getResolvedAttrValue(EXU_UPD_PAR);
	}

	@Override
	public String getUpdSvc() {

		return getResolvedAttrValue(EXU_UPD_SVC);
	}



	@Override
	public List<ComponentType> getViewAs() {
		return VIEWAS_TABLE;
	}

	public boolean hasFilters() {
		// Al momento non gestisco
		return false;
	}

	public boolean hasHeaderIcon(Column column) {
		// An icon is shown only when icons are enabled, the column has a non-empty object and a
		// defined class.
		return (getShowIcons() && null != column && null != column.getOgg() && !"".equals(column.getOgg())
				&& column.isTelbetixClassDefined());
	}

	@Override
	public boolean hasUpdateService() {
		// An update service counts as present only when the resolved name is non-null and
		// non-empty.
		return getUpdSvc() != null && !getUpdSvc().isEmpty();
	}

	public boolean isAutoInit() {
		return autoInit;
	}

	/**
	 * Used for R columns to hide repeated values: a cell counts as blank when it equals the cell
	 * above in the same column. Row 0 is never blank, and non-R columns never are. The value in
	 * the current row must be non-null, since equals is called on it.
	 */
	public static boolean isBlankValue(UpdateMatrix mat, Column col, int rowIndex) {
		if (!col.isRColumn()) {
			return false;
		}
		if (rowIndex == 0) {
			return false;
		} else {
			TelbetixObject val1 = mat.getData().getRows().get(rowIndex).get(col.getCode());
			TelbetixObject val2 = mat.getData().getRows().get(rowIndex - 1).get(col.getCode());

			return val1.equals(val2);
		}
	}

	/**
	 * Verifica se siano attivi totalizzazioni sulle colonne
	 */
	public boolean isColumnsTotalsActive() {
		// Allo stato attuale nessun totale
		return false;
	}

	public boolean isDeleteEnabled() {
		// initForm takes precedence. Without it, delete is enabled if any input row allows it, and
		// false when there are no rows.
		if (null != initForm) {
			return initForm.deleteEnabled();
		} else if (null != getInputRows()) {
			return getInputRows().stream().filter(form -> form.deleteEnabled()).findAny().isPresent();
		}
		return false;
	}

	/**
	 * True when at least one column has a filter value that is not blank after trimming.
	 */
	public boolean isFiltered() {
		return getData().getColumns().stream().anyMatch(
				c -> (c.getColumnFilterValue() != null && !c.getColumnFilterValue().trim().isEmpty()));
	}

	/**
	 * With no layout name, or only whitespace, the component renders inline.
	 */
	public boolean isInline() {
		return getLayoutName() == null || getLayoutName().trim().isEmpty();
	}

	public boolean isInsertEnabled() {
		if (null != initForm) {
			return initForm.insertEnabled();
		} else if (null != getInputRows()) {
			return getInputRows().stream().filter(form -> form.insertEnabled()).findAny().isPresent();
		}
		return false;
	}

	public boolean isAutoInsert() {
		if (null != initForm) {
			return (initForm.isAutoInsert());
		} else if (null != getInputRows()) {
			return (getInputRows().stream().filter(form -> form.isAutoInsert()).findAny().isPresent());
		}
		return false;
	}

	public boolean isOneRowUpdate() {
		// Reads the raw attribute value with getAttrValue rather than the resolved one that the
		// other flags use.
		return ("Yes".equalsIgnoreCase(getAttrValue(EXU_ONE_ROW_UPD)));
	}

	public boolean isShowSubmit() {
		// In presenza di un attributo lo analizzo..
		if (existsAndNotEmptyAttr(EXU_SHOW_SUBMIT)) {
			return "Yes".equalsIgnoreCase(getResolvedAttrValue(EXU_SHOW_SUBMIT));
		}
		// Di default sempre true
		return true;
	}

	public boolean isNewLineBottom() {
		// Without the attribute new lines go at the bottom; with it, only the value "Bottom" keeps
		// them there, and any other value puts them on top.
		if (existsAndNotEmptyAttr(EXU_INSERT_POS)) {
			return BOTTOM.equalsIgnoreCase(getResolvedAttrValue(EXU_INSERT_POS));
		} else {
			return true;
		}
	}

	public boolean isNewLineTop() {
		return !isNewLineBottom();
	}

	public boolean isShowBottomButtons() {
		// In presenza di un attributo lo analizzo..
		if (existsAndNotEmptyAttr(EXU_BTN_POS)) {
			String btnPos = getResolvedAttrValue(EXU_BTN_POS);
			// Because of the last clause, this is true for every value except "Top"; for example
			// "Both", "Bottom" and "xyz" all show bottom buttons.
			return (BOTH.equalsIgnoreCase(btnPos) || BOTTOM.equalsIgnoreCase(btnPos)
					|| !TOP.equalsIgnoreCase(btnPos));
		}
		// Di default sempre true
		return true;
	}

	public boolean isShowTopButtons() {
		// In presenza di un attributo lo analizzo..
		if (existsAndNotEmptyAttr(EXU_BTN_POS)) {
			String btnPos = getResolvedAttrValue(EXU_BTN_POS);
			// Likewise true for every value except "Bottom".
			return (BOTH.equalsIgnoreCase(btnPos) || TOP.equalsIgnoreCase(btnPos)
					|| !BOTTOM.equalsIgnoreCase(btnPos));
		}
		// Di default sempre true
		return true;
	}

	public boolean isUpdateEnabled() {
		if (null != initForm) {
			return initForm.updateEnabled();
		} else if (null != getInputRows()) {
			return getInputRows().stream().filter(form -> form.updateEnabled()).findAny().isPresent();
		}
		return false;
	}

	public boolean isViewAsGrid() {
		// Grid view is the default; once the attribute is set, only "Yes" keeps it.
		return !existsAndNotEmptyAttr(EXU_VIEW_AS_GRID)
				|| "Yes".equalsIgnoreCase(getResolvedAttrValue(EXU_VIEW_AS_GRID));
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
		// Registers this component on the table, so data must be non-null.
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
		if (existsAndNotEmptyAttr(EXU_CONFIRM_LABEL)) {
			return getResolvedAttrValue(EXU_CONFIRM_LABEL);
		}
		return null;
	}


	/**
	 * Editing flag; turning it off through setIsEditing also drops the selected row index.
	 */
	public boolean isEditing = false;

	public boolean getIsEditing() {
		return isEditing;
	}

	public void setIsEditing(boolean val) {
		isEditing = val;

		if (!isEditing) {
			selectedRowIndex = -1;
		}

	}

	/**
	 * A pending new row takes precedence over the selected existing row. selectedRow is
	 * overwritten with the result, including null when neither exists.
	 */
	public TelbetixForm getEditingInputRow() {
		TelbetixForm f;
		if (null != getNewInputRow()) {
			f = getNewInputRow();
		} else {
			if (selectedRowIndex >= 0 && this.getInputRows().size() > selectedRowIndex) {
				f = this.getInputRows().get(selectedRowIndex);
			} else {
				f = null;
			}
		}
		this.selectedRow = f;
		return f;
	}

	/**
	 * Verifica se la DCS abbia qualche dinamismo attivo affinche' il rows
	 * dell'exuupd "sembri" selezionabile per l'utente
	 */
	public boolean isSelectable() {
		// Evito il controllo se non esiste
		// array di definizione degli eventi..
		if (getDynamisms().isEmpty()) {
			return false;
		}
		return getDynamisms().stream().filter(d ->
		// Evito gli eventi di Update e Check sulla riga.
		!("Update".equals(d.getEvent())
				|| "Check".equals(d.getEvent()))).count() > 0;
	}

	/**
	 * When a column code is set, selectedRow and the field named by it must both be non-null,
	 * since both are dereferenced; without a column code the result is null.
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
	 * Numero di colonne della DCS in modalita' ITEM
	 */
	public String getNumCols() {
		// Defaults to the string "100" when the attribute is missing or empty.
		String numCols = this.getResolvedAttrValue(SetupFieldType.EXU_NUM_COLS);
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
	public boolean showToolbarExportButton() {
		// Both export options default to on, so the toolbar button shows unless both attributes
		// are set to a value other than "Yes".
		return showExportToExcel() || showExportToPdf();
	}

	@Override
	public boolean showExportToExcel() {
		if (existsAndNotEmptyAttr(EXU_TO_EXCEL)) {
			return "Yes".equalsIgnoreCase(getResolvedAttrValue(EXU_TO_EXCEL));
		}
		return true;
	}

	@Override
	public boolean showExportToPdf() {
		if (existsAndNotEmptyAttr(EXU_TO_PDF)) {
			return "Yes".equalsIgnoreCase(getResolvedAttrValue(EXU_TO_PDF));
		}
		return true;
	}

	/**
	 * Empties the map but keeps the instance; nothing happens when no menu was ever stored.
	 */
	public void clearVariableDefaultRowObjectMenu() {
		if(null != variableDefaultRowObjectMenuMap) {
			variableDefaultRowObjectMenuMap.clear();			
		}
	}
	
	public void clearRowObjectMenu() {
		if(null != rowObjectMenuMap) {
			rowObjectMenuMap.clear();			
		}
	}

	

	public boolean showOnlyVisibleColumns() {
		return false;
	}

	public boolean hasDftGroup() {
		// Requires the attribute to exist and its resolved value to be non-empty.
		return existsAndNotEmptyAttr(SetupFieldType.EXU_DFT_GROUP)
				&& !getResolvedAttrValue(SetupFieldType.EXU_DFT_GROUP).isEmpty();
	}

	public String getDftGroup() {
		return getResolvedAttrValue(SetupFieldType.EXU_DFT_GROUP);
	}

	/**
	 * A grouping row whose parameter is "HEADER" is a header row; forms without the grouping field
	 * are not.
	 */
	public boolean isHeaderRow(TelbetixForm form) {
		// E' un riga di intestazione?
		InputField field = getGroupingField(form);
		if (field != null) {
			return "HEADER".equals(field.getTelbetixObject().getParametro());
		}
		return false;
	}

	/**
	 * Builds style classes from the grouping field and its level. For example, parameter "HEADER"
	 * with level code "2" gives "GR-HEADER GR-HEADER-LEV2"; without the level field it gives
	 * "GR-HEADER".
	 */
	public String getGroupedCellClass(TelbetixForm form) {
		InputField field = getGroupingField(form);
		if (field != null) {
			String sty = "GR-" + field.getTelbetixObject().getParametro();
			InputField fieldLev = getGroupingFieldLev(form);
			if (null != fieldLev && null != fieldLev.getTelbetixObject()) {
				sty += " GR-" + fieldLev.getTelbetixObject().getParametro() + "-LEV"
						+ fieldLev.getTelbetixObject().getCodice();
			}
			return sty;
		} else {
			return "";
		}
	}

	public String getPaginatorPosition() {
		if (existsAndNotEmptyAttr(EXU_PAGINATOR_POS)) {
			// The configured position is lowercased; "top" is the default.
			return getResolvedAttrValue(EXU_PAGINATOR_POS).toLowerCase();
		}

		return "top";
	}

	public boolean hasGroups() {
		return "Yes".equalsIgnoreCase(getResolvedAttrValue(EXU_SHOW_GROUP));
	}

	public boolean hasRowsPerPage() {
		return existsAndNotEmptyAttr(EXU_ROWS_PER_PAGE);
	}

	public void setRowsPerPage(Integer rowsPerPage) {
		this.rowsPerPage = rowsPerPage;
	}

	/**
	 * Per-row menus are keyed by the string form of the row's data row id; both maps are created
	 * lazily on the first non-null store.
	 */
	private TelbetixTreeNode defaultRowObjectMenu;
	private Map<String, TelbetixTreeNode> rowObjectMenuMap;
	private Map<String, TelbetixTreeNode> variableDefaultRowObjectMenuMap;

	@Override
	public TelbetixTreeNode getDefaultRowObjectMenu() {
		return defaultRowObjectMenu;
	}

	@Override
	public void setDefaultRowObjectMenu(TelbetixTreeNode defaultRowObjectMenu) {
		this.defaultRowObjectMenu = defaultRowObjectMenu;
	}

	/**
	 * Returns null before any menu has been stored, or when this row has none.
	 */
	public TelbetixTreeNode getVariableDefaultRowObjectMenu(TelbetixForm row) {
		if (variableDefaultRowObjectMenuMap == null) {
			return null;
		} else {
			return variableDefaultRowObjectMenuMap.get(String.valueOf(row.getDataRowId()));
		}
	}

	/**
	 * A null menu is ignored rather than stored, so it never removes an existing entry.
	 */
	public void setVariableDefaultRowObjectMenu(TelbetixForm row, TelbetixTreeNode variableDefaultRowObjectMenu) {
		if (null != variableDefaultRowObjectMenu) {
			if (null == variableDefaultRowObjectMenuMap) {
				variableDefaultRowObjectMenuMap = new HashMap<>();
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
	 * Same rules as the variable default menu: lazy map, null ignored, keyed by data row id.
	 */
	public void setRowObjectMenu(TelbetixForm row, TelbetixTreeNode rowObjectMenu) {
		if (null != rowObjectMenu) {
			if (null == rowObjectMenuMap) {
				rowObjectMenuMap = new HashMap<>();
			}
			rowObjectMenuMap.put(String.valueOf(row.getDataRowId()), rowObjectMenu);
		}
	}

	@Override
	public String getRowObject() {

		return getData().getRowObject();
	}

	@Override
	public boolean isShowLoading() {
		if (existsAndNotEmptyAttr(EXU_SHOW_LOADING)) {
			return "Yes".equalsIgnoreCase(getResolvedAttrValue(EXU_SHOW_LOADING));
		}
		return false;
	}

	@Override
	public List<Column> getGroupsColumns() {
		// Grouping columns are read and written through GroupHelper with this component as
		// context.
		return GroupHelper.getGroupsColumns(this);
	}

	@Override
	public void setGroupsColumns(List<Column> l) {
		GroupHelper.setGroupsColumns(l,this);
	}

	public void setInitForm(TelbetixForm initForm) {
		this.initForm = initForm;
	}

	public boolean isScrollable() {
		return ("Yes".equalsIgnoreCase(getResolvedAttrValue(EXU_SCROLLABLE)));
	}

	public String getScrollHeight() {
		return getResolvedAttrValue(EXU_SCROLL_HEIGHT);
	}

	public String getScrollWidth() {
		return getResolvedAttrValue(EXU_SCROLL_WIDTH);
	}

	public boolean isRenderTopDefaultCommand() {
		return (!isRenderBottomDefaultCommand());
	}

	public boolean isRenderBottomDefaultCommand() {		
		// True unless the button position resolves to "Top"; a missing value also gives true. The
		// top command is its exact opposite, so one of the two is always rendered.
		return (!TOP.equalsIgnoreCase(getResolvedAttrValue(EXU_BTN_POS)));
	}
	/**
	 * Relies on data rows and input rows sharing positions: the matrix row's index in the data
	 * selects the form at that same index. Returns null when the row is not in the data or the
	 * index is past the input rows.
	 */
	public TelbetixForm getTelbetixFormFromMatrixRow(Map<String, TelbetixObject> matrixRow) {
		int rowIndex = this.getData().getRows().indexOf(matrixRow);
		if(rowIndex >= 0 && this.getInputRows().size()>rowIndex) {
			return this.getInputRows().get(rowIndex);
		}else {
			return null;
		}
	}

	/**
	 * Returns null when the row has no matching form. A form that lacks the named column yields
	 * whatever getInputFieldByName returns.
	 */
	public InputField getInputFieldFromMatrixRow(Map<String, TelbetixObject> matrixRow, String columnCode) {
		TelbetixForm telbetixForm = getTelbetixFormFromMatrixRow(matrixRow);
		if(telbetixForm != null) {
			return telbetixForm.getInputFieldByName(columnCode);
		}else {
			return null;
		}
	}
	
	/**
	 * Holds a column list supplied by the caller; this class neither fills nor refreshes it.
	 */
	public List<Column> getVisibleColumnsCache() {
		return visibleColumnsCache;
	}

	public void setVisibleColumnsCache(List<Column> visibleColumnsCache) {
		this.visibleColumnsCache = visibleColumnsCache;
	}

}
