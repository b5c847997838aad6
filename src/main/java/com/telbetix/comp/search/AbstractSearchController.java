/*
 * Backs a search popup that lets the user pick a row from a result matrix and writes the choice
 * back into either a form input field or one cell of a table. A caller first binds the target
 * through setField or setFieldAndDialogOpened, which reset earlier state and then let the subclass
 * prepare and open its dialog. A row choice, made directly or via Kup matrix ids, flows through
 * rowSelectPriv: value and decode are formatted from the selected row, extra fields are filled
 * from the field's Map attribute, and a field event is dispatched. Paging, Kup state persistence,
 * tip and card requests are forwarded for the current matrix, while subclasses supply dialog
 * hiding and opening.
 */
package com.telbetix.comp.search;

import com.telbetix.annotation.Current;
import com.telbetix.comp.KupCardController;
import com.telbetix.comp.api.ComponentController;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.comp.fld.FldController;
import com.telbetix.comp.matrix.KupMatrixPersister;
import com.telbetix.comp.matrix.dao.MatrixDAOTelbetix;
import com.telbetix.comp.tbl.TblControllerInterface;
import com.telbetix.comp.tooltip.KupTipController;
import com.telbetix.fun.FunBuilder;
import com.telbetix.gui.PaginatorRequestEvent;
import com.telbetix.gui.UpdateField;
import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.interpreter.assignments.AssignmentList;
import com.telbetix.ketchup.comp.tooltip.KupLoadAndDetail;
import com.telbetix.ketchup.utils.KetchupUtils;
import com.telbetix.util.InpExuUtil;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.fld.Fld;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.GraphComp;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.table.Cell;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.form.TelbetixForm;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.webapp.telbetix.model.TelbetixObjectFormatter;

import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.enterprise.event.Event;
import javax.enterprise.inject.Instance;
import javax.faces.context.FacesContext;
import javax.inject.Inject;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.primefaces.context.RequestContext;

/**
 * Controller used to handle search operations.
 */
public abstract class AbstractSearchController extends ComponentController implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Input field the search is bound to; it receives the chosen value and decode in field mode,
	 * and its Map attribute drives mapFields. Null after reset.
	 */
	protected InputField field;

	/**
	 * Component that will be updated when user chooses something
	 */
	private TelbetixUIComponent updCompOnChoose;

	/**
	 * Form searched by mapFields for the target fields named in the Map attribute.
	 */
	private TelbetixForm form;

	/**
	 * Row chosen by the user; read by the value and decode getters and by mapFields, then cleared
	 * once rowSelectPriv has used it.
	 */
	private Row selectedRow;

	/**
	 * A non-null cell switches selection into cell mode: the value goes to a table cell and the
	 * update-field event is not fired.
	 */
	private Cell cell;

	/**
	 * This class only reads the matrix and clears it in reset.
	 */
	protected Matrix matrix;

	protected Column column;

	/**
	 * Row id of the target cell; sent to the client script unchanged but passed through
	 * KetchupUtils.rebase with 0 and 1 for the server-side update.
	 */
	protected String rowIdStr;

	/**
	 * For cell
	 */
	private String tblComponentId;

	/**
	 * For cell
	 */
	private TblControllerInterface controller;

	/**
	 * Fired by handleNext to request the next page of the matrix data.
	 */
	@Inject
	private Event<PaginatorRequestEvent<Matrix>> paginatorEvent;

	@Inject
	private InpExuUtil inpExuUtil;

	/**
	 * Fired with an input field whenever this class changes its value.
	 */
	@Inject
	@UpdateField
	private Event<InputField> updateField;

	@Inject
	private TelbetixObjectFormatter telbetixObjectFormatter;

	/**
	 * Resolved on every getWebup call; its locale formats the selected cells.
	 */
	@Inject
	@Current
	protected Instance<Webup> webup;

	@Inject
	protected FldController fldController;

	@Inject
	protected MatrixDAOTelbetix matrixDAO;

	@Inject
	protected FunBuilder funBuilder;

	@Inject
	private KupCardController kupCardController;

	@Inject
	private KupTipController kupTipController;

	@Inject
	private TelbetixServiceGateway telbetixServiceGateway;

	@Inject
	private SearchControllerCommon searchControllerCommon;

	/**
	 * True only when the matrix, its popup and a next button all exist; handleNext dereferences
	 * that chain without null checks, so it relies on this guard.
	 */
	public boolean hasNext() {
		if (getMatrix() != null && getMatrix().getUIPopup() != null && getMatrix().getUIPopup().getNextButton() != null) {
			return true;
		}
		return false;
	}

	public void handleNext() {
		TelbetixTreeNode node = getMatrix().getUIPopup().getNextButton();
		String nextFun = null;

		if (node.getFun() != null)
			nextFun = node.getFun().toString();

		// With no fun on the next button, the matrix's own fun is reused with a PAG parameter set
		// to YES.
		if (StringUtils.isEmpty(nextFun)) {
			nextFun = AssigmentExecutor.addToParametro(getMatrix().getFun(), "PAG", "YES");

		}
		// If both the button fun and the derived fun are empty, no event is fired.
		if (!StringUtils.isEmpty(nextFun)) {
			PaginatorRequestEvent<Matrix> event = new PaginatorRequestEvent<Matrix>();
			event.setComp(getMatrix());
			event.setTable(getMatrix().getData());
			event.setFun(nextFun);
			paginatorEvent.fire(event);
		}

	}

	/* KUP MATRIX */

	public void onKupMatPersistState() {
		// A missing state or matrix makes this a no-op; otherwise the request is logged on the
		// matrix before the state is persisted through matrixDAO.
		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
		String state = parameters.get("state");
		if (state == null)
			return;

		Matrix _matrix = getMatrix();
		if (_matrix == null)
			return;

		KetchupUtils.addKupEventLog(_matrix, parameters);
		KupMatrixPersister.persist(state, _matrix, matrixDAO);
	}

	/* KUP TIP */

	public void loadAndDetailRequest() throws IOException {
		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
		// Both tip requests wrap the current matrix with the raw request parameters and differ
		// only in which kupTipController method handles them.
		KupLoadAndDetail loadAndDetail = new KupLoadAndDetail(getMatrix(), parameters);
		kupTipController.loadAndDetailRequest(loadAndDetail);
	}

	public void cellOptionsRequest() throws IOException {
		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
		KupLoadAndDetail loadAndDetail = new KupLoadAndDetail(getMatrix(), parameters);
		kupTipController.cellOptionsRequest(loadAndDetail);
	}

	/* KUP CARD */

	public void onCardApplyExtraColumn() throws IOException {
		TelbetixUIComponent telbetixComp = getMatrix();
		if (telbetixComp == null)
			return;

		kupCardController.onCardApplyExtraColumn(telbetixComp);
	}

	/* END SECTION */

	public void onKupMatRowSelected() {
		/*
		 * Row selection coming from the Kup Matrix: the "ids" parameter holds the
		 * ids of the selected rows, and the first matching row is selected.
		 */
		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
		String ids = parameters.get("ids");
		// Only numeric ids separated by ";" get past this check; anything else leaves the
		// selection unchanged.
		if (ids == null || !StringUtils.isNumeric(ids.replace(";", "")))
			return;

		// Example: ids "3;7" gives the set {3, 7}; a row matches when its ID cell, after
		// rebaseCell with 1 and 0, equals one of them, and only the first match in data order is
		// selected.
		Set<String> idsAsSet = new HashSet<>(Arrays.asList(ids.split(";")));
		Matrix comp = matrix;
		List<Row> selectedRows = comp.getData().getRows().stream()
				.filter(row -> idsAsSet.contains(KetchupUtils.rebaseCell(row.get("ID"), 1, 0)))
				.collect(Collectors.toList());
		if (selectedRows == null || selectedRows.isEmpty())
			return;
		setSelectedRow(selectedRows.get(0));
		onRowSelect();
	}

	/**
	 * Closes the dialog before writing the selection; in field mode the bound field is then
	 * announced through the update-field event, while cell mode relies on the script sent by
	 * setSelectedValueInCell.
	 */
	public void onRowSelect() {
		hideDialog();
		setWebupDialogOpened(false);
		rowSelectPriv();

		if (getCell() == null) {
			getUpdateField().fire(field);
		}
	}

	protected abstract void hideDialog();

	protected abstract void setWebupDialogOpened(boolean value);

	/**
	 * Mobile path: same write-back, then hides the mobile dialog, without clearing the
	 * dialog-opened flag or firing the update-field event.
	 */
	public void onMobileRowSelect() {
		rowSelectPriv();
		hideMobileDialog();
	}

	protected abstract void hideMobileDialog();

	/**
	 * The value comes from the column named by the matrix row object when one is set, else from
	 * the first visible column, and is null when neither exists. Example: no row object and
	 * visible columns [CODE, DESC] give the formatted CODE cell.
	 */
	private String getSelectedValue() {
		Matrix _matrix = getMatrix();
		String rowObject = _matrix.getRowObject();
		if (rowObject != null && !rowObject.trim().isEmpty()) {
			return getTelbetixObjectFormatter().formatCell(_matrix.getData().getColumnByName(rowObject), selectedRow,
					getWebup().getLocale());
		}

		List<Column> visibleColumns = _matrix.getData().getVisibleColumns();

		if (!visibleColumns.isEmpty()) {
			return getTelbetixObjectFormatter().formatCell(visibleColumns.get(0), selectedRow, getWebup().getLocale());
		}
		return null;
	}

	/**
	 * With a row object the decode comes from the ID_DE column if present; without one it is the
	 * second visible column, so [CODE, DESC] yields DESC. Null otherwise.
	 */
	private String getSelectedDecode() {
		Matrix _matrix = getMatrix();
		String rowObject = _matrix.getRowObject();
		if (rowObject != null && !rowObject.trim().isEmpty()) {
			Column c = _matrix.getData().getColumnByName("ID_DE");
			if (c != null) {
				return getTelbetixObjectFormatter().formatCell(c, selectedRow, getWebup().getLocale());
			}
		} else {
			List<Column> visibleColumns = _matrix.getData().getVisibleColumns();
			if (visibleColumns.size() > 1)
				return getTelbetixObjectFormatter().formatCell(visibleColumns.get(1), selectedRow, getWebup().getLocale());
		}
		return null;
	}

	/**
	 * A null value leaves the field value untouched, but a null decode sets the object text to an
	 * empty string so an earlier decode does not linger.
	 */
	private void setSelectedValueInField() {
		String v = getSelectedValue();
		if (v != null)
			field.setValue(v);

		v = getSelectedDecode();
		if (v != null)
			field.getTelbetixObject().setTesto(v);
		else
			field.getTelbetixObject().setTesto("");
	}

	/**
	 * Writes the value both server-side through the table controller and client-side via a
	 * setCellValue script, each argument escaped for a JavaScript string literal. Nothing happens
	 * when no value can be derived.
	 */
	private void setSelectedValueInCell() {
		String v = getSelectedValue();
		if (v != null) {
			TblControllerInterface.updateCellValue(controller, getUpdCompOnChoose(), field.getName(),
					KetchupUtils.rebase(rowIdStr, 0, 1),
					column.getCode(), v);
			RequestContext.getCurrentInstance()
					.execute("setCellValue('" + StringEscapeUtils.escapeJavaScript(tblComponentId) + "', '"
							+ StringEscapeUtils.escapeJavaScript(rowIdStr) + "', '"
							+ StringEscapeUtils.escapeJavaScript(column.getCode()) + "', '"
							+ StringEscapeUtils.escapeJavaScript(v) + "');");
		}
	}

	/**
	 * Order matters: the value getters and mapFields read selectedRow, so it is cleared only
	 * afterwards. A Fld target gets its event from fldController; any other target goes through
	 * inpExuUtil with isRowSelect set to true.
	 */
	private void rowSelectPriv() {
		if (getCell() != null) {
			setSelectedValueInCell();
		} else {
			setSelectedValueInField();
		}
		mapFields();
		/* Clear the selected row */
		selectedRow = null;

		if (getUpdCompOnChoose() instanceof Fld) {
			fldController.fieldEvent((Fld) getUpdCompOnChoose());
		} else {
			/* Run field execute */
			Map<String, Object> extraParams = new HashMap<>();
			extraParams.put("isRowSelect", true);
			getInpExuUtil().fieldEvent(getUpdCompOnChoose(), this.field, extraParams);
		}
	}

	/**
	 * The Map attribute is compiled as assignments: each variable name picks a form field and each
	 * value names a column of the selected row, whose object code becomes that field's value and
	 * triggers its update event. Missing fields or columns are skipped.
	 */
	private void mapFields() {
		String srcMap = field.getExtAttributeByName(GraphComp.SRC.getXmlAttributeValue(), "Map");
		if (srcMap != null && !srcMap.trim().isEmpty()) {
			AssignmentList st = AssigmentExecutor.compile(srcMap);
			st.getAssignments().forEach(ass -> {
				String name = ass.getVariableName().getValue();
				String value = ass.getVariableValue().getValue();

				InputField f = form.getInputFieldByName(name);
				TelbetixObject so = selectedRow.get(value) != null ? selectedRow.get(value).getTelbetixObject() : null;
				if (f != null && so != null) {
					f.setValue(so.getCodice());
					getUpdateField().fire(f);
				}

			});
		}
	}

	public String adjustFun(String fun, String id) {
		return AssigmentExecutor.addToSetupSetup(fun, "ID", id);
	}

	/**
	 * Field-only binding: all table-cell arguments are null, so selection writes into the field.
	 */
	public void setField(InputField field, TelbetixUIComponent component, TelbetixForm form) {
		setField(null, null, field, null, null, null, component, form);
	}

	public void setField(TblControllerInterface controller, String tblComponentId, InputField field, Column column,
			String rowIdStr, Cell cell, TelbetixUIComponent component, TelbetixForm form) {
		// Resets first, then stores the cell context; the inner call is told not to reset again,
		// which would wipe the context just assigned.
		reset();
		this.controller = controller;
		setTblComponentId(tblComponentId);
		setColumn(column);
		setRowIdStr(rowIdStr);
		setCell(cell);
		setFieldAndDialogOpened(field, component, form, false);
	}

	public void setFieldAndDialogOpened(InputField field, TelbetixUIComponent component, TelbetixForm form) {
		setFieldAndDialogOpened(field, component, form, true);
	}

	private void setFieldAndDialogOpened(InputField field, TelbetixUIComponent component, TelbetixForm form,
			boolean doReset) {
		// A txtspl search with a blank value returns before binding or opening the dialog; on the
		// setField path the earlier reset has already cleared the old state.
		if (isTxtSpl(field) && StringUtils.isBlank(field.getValue()))
			return;

		if (doReset)
			reset();
		this.form = form;
		setFieldPriv(field, component);

		setWebupDialogOpened(true);
	}

	/**
	 * Clears all per-search state; runs before a new binding and on close.
	 */
	public void reset() {
		matrix = null;
		field = null;
		form = null;
		updCompOnChoose = null;
		selectedRow = null;
		column = null;
		rowIdStr = null;
		cell = null;
		controller = null;
		tblComponentId = null;
	}

	protected abstract void setFieldPrivOtherActions(InputField field, TelbetixUIComponent component);

	/**
	 * The subclass hook runs after the field and target component are stored, so it can read them.
	 */
	protected void setFieldPriv(InputField field, TelbetixUIComponent component) {
		this.field = field;

		setUpdCompOnChoose(component);
		setFieldPrivOtherActions(field, component);
	}

	public Cell getCell() {
		return cell;
	}

	public void setCell(Cell cell) {
		this.cell = cell;
	}

	public Matrix getMatrix() {
		return matrix;
	}

	public void setSelectedRow(Row selectedRow) {
		this.selectedRow = selectedRow;
	}

	void setUpdCompOnChoose(TelbetixUIComponent updCompOnChoose) {
		this.updCompOnChoose = updCompOnChoose;
	}

	private Event<InputField> getUpdateField() {
		return updateField;
	}

	public InputField getInputField() {
		return field;
	}

	public Row getSelectedRow() {
		return selectedRow;
	}

	TelbetixUIComponent getUpdCompOnChoose() {
		return updCompOnChoose;
	}

	InpExuUtil getInpExuUtil() {
		return inpExuUtil;
	}

	public TelbetixObjectFormatter getTelbetixObjectFormatter() {
		return telbetixObjectFormatter;
	}

	public Webup getWebup() {
		return webup.get();
	}

	/**
	 * The mobile data table is used only for a field whose graph component is SRC and whose SRC
	 * Mod attribute equals table, ignoring case.
	 */
	public boolean isRenderMobileDataTable() {
		if (getInputField() != null && GraphComp.SRC.equals(getInputField().getGraphComp()))
			return "table"
					.equalsIgnoreCase(getInputField().getExtAttributeByName(GraphComp.SRC.getXmlAttributeValue(), "Mod"));
		return false;
	}

	/**
	 * Drops the binding before marking the dialog closed.
	 */
	public void handleClose() {
		reset();
		setWebupDialogOpened(false);
	}

	public String getRowId(Row row) {
		return row.getRowId();
	}

	public Column getColumn() {
		return column;
	}

	public void setColumn(Column column) {
		this.column = column;
	}

	public String getRowIdStr() {
		return rowIdStr;
	}

	public void setRowIdStr(String rowIdStr) {
		this.rowIdStr = rowIdStr;
	}

	public String getTblComponentId() {
		return tblComponentId;
	}

	public void setTblComponentId(String tblComponentId) {
		this.tblComponentId = tblComponentId;
	}

	public TelbetixServiceGateway getTelbetixServiceGateway() {
		return telbetixServiceGateway;
	}

	public SearchControllerCommon getSearchControllerCommon() {
		return searchControllerCommon;
	}

	/**
	 * Search type txtspl marks a field whose search is skipped while its value is blank, as
	 * setFieldAndDialogOpened shows.
	 */
	public boolean isTxtSpl(InputField field) {
		return SearchControllerCommon.getSrcTyp(field).equals("txtspl");
	}

	protected boolean isTxtSpl() {
		return isTxtSpl(getInputField());
	}

	public FunBuilder getFunBuilder() {
		return funBuilder;
	}

	public void setFunBuilder(FunBuilder funBuilder) {
		this.funBuilder = funBuilder;
	}

	public InputField getField() {
		return field;
	}

	/**
	 * Sets the same field getInputField returns, but skips reset and the subclass hook.
	 */
	public void setField(InputField field) {
		this.field = field;
	}
}
