package it.zenviro.comp.updatematrix;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.comp.matrix.UITelbetixTable;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.setup.SetupKey;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.form.TelbetixForm;

import java.util.List;
import java.util.Map;

/**
 * UpdateMatrix component.
 */
public class UpdateMatrix extends BasicTelbetixUIComponent {
	private static final long serialVersionUID = 1L;
	private UITelbetixTable data = null;
	private List<TelbetixForm> inputRows;
	private String serviceInstanceId;
	/**
	 * Enables the insert button
	 */
	private boolean insertEnabled = false;
	/**
	 * Enables the update buttons
	 */
	private boolean updateEnabled = false;
	/**
	 * Enables the delete buttons
	 */
	private boolean deleteEnabled = false;
	private boolean autoInit = false;
	/**
	 * Used to show or hide buttons and panels used only in insert mode
	 */
	private boolean insertMode = false;
	/**
	 * Used to show or hide buttons and panels used only in delete mode
	 */
	private boolean deleteMode = false;
	/** Filter value for columns	 */
	private Map<String, String> columnFilterValue;
	private boolean columnsFiltersActive = false;
	private static final String FILTER = "Filter";
	private static final String VIEW_AS_GRID = "ViewAsGrid";
	private static final String ROWS_PER_PAGE = "RowsPerPage";
	/**
	 * Returns the filter value held in columnFilterValue for the column's code, or an empty string
	 * when the map is null or has no entry; never returns null.
	 */
	public String getColumnFilterValue(Column column) {
		String colName = column.getCode();
		String filterValue = null == columnFilterValue ? null : columnFilterValue.get(colName);
		if (null == filterValue) {
			filterValue = "";
		}
		return filterValue;
	}
	@Override
	public ComponentType getComponentType() {
		return ComponentType.EXU;
	}
	public TelbetixTable getData() {
		return data;
	}
	@Override
	public String getDebugInfo() {
		if (null != getData()) {
			return getData().getDebugInfo();
		}
		return null;
	}
	public List<TelbetixForm> getInputRows() {
		return inputRows;
	}
	public String getLayoutName() {
		return getResolvedAttributeValue("Layout");
	}
	@Override
	public List<TelbeTixMessage> getMessages() {
		return getData().getMessages();
	}
	public Integer getRowsPerPage() {
		/**
		 * Default is 20 rows per page
		 */
		String rpp = "20";
		if (existsAndNotEmptyAttribute(ROWS_PER_PAGE)) {
			rpp = getResolvedAttributeValue(ROWS_PER_PAGE);
			if (rpp.isEmpty()) {
				rpp = "20";
			}
		}
		// The value must parse as an integer: a non-numeric RowsPerPage makes Integer.valueOf
		// throw NumberFormatException. An absent or empty attribute gives 20.
		return Integer.valueOf(rpp);
	}
	public String getServiceInstanceId() {
		return serviceInstanceId;
	}
	public String getToProcess() {
		String toProcess = null;
		/**
		 * <p>
		 * Validate the whole naming container if input DCS is in multi format.
		 * </p>
		 */
		if (!getInputRows().isEmpty() && getInputRows().get(0).isMultiFormat()) {
			toProcess = "@namingcontainer";
		} else {
			toProcess = "inpDCS_" + (getServiceInstanceId());
		}
		return toProcess;
	}
	public String getUpdExt() {
		return getResolvedAttributeValue(getComponentType().getSetupKey(),
				"UpdExt");
	}
	/* UPD(E)PAR **********************************************************************************/
	/**
	 * Get value of UpdPar attribute.
	 *
	 * @return the resolved UpdPar value
	 */
	public String getUpdPar() {
		return getResolvedAttributeValue(SetupKey.EXU,"UpdPar");
	}
	/* UPD(E)SVC **********************************************************************************/
	public String getUpdSvc() {
			return getResolvedAttributeValue(SetupKey.EXU,  "UpdSvc");
	}
	public boolean hasUpdateService() {
		return getUpdSvc()!=null && !getUpdSvc().isEmpty();
	}
	public boolean isAutoInit() {
		return autoInit;
	}
	public boolean isColumnsFiltersActive() {
		return columnsFiltersActive;
	}
	public boolean isDeleteEnabled() {
		return deleteEnabled;
	}
	public boolean isDeleteMode() {
		return deleteMode;
	}
	/**
	 * True as soon as any column has a filter value that is non-blank after trimming; getData must
	 * already be set.
	 */
	public boolean isFiltered() {
		for (Column c : getData().getColumns()) {
			if (c.getColumnFilterValue() != null
					&& !(c.getColumnFilterValue().trim().isEmpty())) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Inline when the Layout attribute is null or blank; any other value means a named layout is
	 * used.
	 */
	public boolean isInline() {
		return getLayoutName() == null || getLayoutName().trim().isEmpty();
	}
	public boolean isInsertEnabled() {
		return insertEnabled;
	}
	public boolean isInsertMode() {
		return insertMode;
	}
	/* SUBMIT  ******************************************************************/
	/**
	 * Return true if the SubmitButton attribute is missing or set to yes
	 */
	public boolean isShowSubmit() {
		//check attribute only if exists, otherwise default is true
		if(existsAndNotEmptyAttribute("SubmitButton")){
			// Once the attribute is present, only "yes" in any case shows the button; any other
			// value hides it.
			return "yes".equalsIgnoreCase(getResolvedAttributeValue("SubmitButton"));
		}
		return true;
	}
	public boolean isUpdateEnabled() {
		return updateEnabled;
	}
	/**
	 * Update mode is the default: it holds whenever neither insert nor delete mode is set.
	 */
	public boolean isUpdateMode() {
		return !isInsertMode() && !isDeleteMode();
	}
	/**
	 * Grid view is the default; when the attribute is set, only "Yes" in any case keeps it on.
	 */
	public boolean isViewAsGrid() {
		return !existsAndNotEmptyAttribute(VIEW_AS_GRID)
				|| "Yes".equalsIgnoreCase(getResolvedAttributeValue(VIEW_AS_GRID));
	}
	/**
	 * <strong>Resolve the column filters</strong> of the Filter attribute
	 * <ul>
	 * <li>Filters are separated by | Fields (column;operator;value) are separated by ;</li>
	 * <li>Only the EQ operator is applied; resolution stops at the first other operator</li>
	 * </ul>
	 */
	private void resolveColumnFilter() {
		// Each filter must have at least three ';' fields, or indexing throws
		// ArrayIndexOutOfBoundsException. For example "A;EQ;1|B;EQ;2" sets filters on columns A
		// and B.
		String filters = null;
		if (existsAndNotEmptyAttribute(FILTER)) {
			filters = getResolvedAttributeValue(FILTER);
		} else {
			return;
		}
		if (null == filters || "".equals(filters.trim())) {
			return;
		}
		String[] columnFilters = filters.split("\\|");
		for (String columnFilter : columnFilters) {
			String[] fieldOpValue = columnFilter.split(";");
			// Stops at the first non-EQ entry, so any EQ filters after it are never applied, while
			// the ones before it stay set.
			if (!fieldOpValue[1].equals("EQ")) {
				return;
			}
			// The named column must exist in the data, or this throws NullPointerException.
			getData().getColumnByName(fieldOpValue[0])
					.setColumnFilterValue(fieldOpValue[2]);
			columnsFiltersActive = true;
		}
	}
	public void setAutoInit(boolean autoInit) {
		this.autoInit = autoInit;
	}
	/**
	 * Wraps the table, links it back to this component, and only then resolves filters, because
	 * resolveColumnFilter reads columns through getData.
	 */
	public void setData(TelbetixTable data) {
		this.data = new UITelbetixTable(data);
		/*
		 * Sets backlink to "parent" UpdateMatrix..
		 */
		this.data.setComponent(this);
		resolveColumnFilter();
	}
	public void setDeleteEnabled(boolean deleteButtons) {
		this.deleteEnabled = deleteButtons;
	}
	public void setDeleteMode(boolean deleteMode) {
		this.deleteMode = deleteMode;
	}
	public void setInputRows(List<TelbetixForm> inputRows) {
		this.inputRows = inputRows;
	}
	public void setInsertEnabled(boolean insertButton) {
		this.insertEnabled = insertButton;
	}
	public void setInsertMode(boolean insertMode) {
		this.insertMode = insertMode;
	}
	public void setServiceInstanceId(String serviceInstanceId) {
		this.serviceInstanceId = serviceInstanceId;
	}
	public void setUpdateEnabled(boolean updateEnabled) {
		this.updateEnabled = updateEnabled;
	}
}
