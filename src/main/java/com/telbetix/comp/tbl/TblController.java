package com.telbetix.comp.tbl;

import com.telbetix.annotation.Current;
import com.telbetix.comp.api.ComponentController;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.comp.inputpanel.InputPanelController;
import com.telbetix.comp.matrix.dao.MatrixDAOTelbetix;
import com.telbetix.fun.FunBuilder;
import com.telbetix.fun.FunHelper;
import com.telbetix.gui.UpdateField;
import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.interpreter.assignments.AssignmentList;
import com.telbetix.interpreter.assignments.VariableAssignment;
import com.telbetix.ketchup.comp.table.KupTableCellInputEvent;
import com.telbetix.ketchup.dto.comp.KetchupListDTO;
import com.telbetix.ketchup.utils.KetchupUtils;
import com.telbetix.setup.wizard.SetupWizardUtils;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;
import com.telbetix.util.InpExuUtil;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.inputpanel.InputPanel;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.loocup.connector.reader.SetupEntry;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.ExtensionsManager;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.table.Cell;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.form.TelbetixForm;
import it.zenviro.webapp.telbetix.model.TelbetixObjectFormatter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.stream.Collectors;

import javax.enterprise.context.RequestScoped;
import javax.enterprise.event.Event;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;
import javax.json.bind.Jsonb;
import javax.json.bind.JsonbBuilder;

import org.apache.commons.lang3.StringUtils;
import org.primefaces.context.RequestContext;

/**
 * Request-scoped controller for the kup table events of table-type input fields. Only input panels
 * (INP) are handled; events from other component types end without effect.
 */
@RequestScoped
@Named
public class TblController extends ComponentController {

	public static final String ROW_ID_VAR_VALUE = "_ROWID";
	public static final String SEL_ROWS_VAR_VALUE = "_SELROWS";
	@Inject
	private MatrixDAOTelbetix matrixDao;
	@Inject
	@Current
	private Webup webup;
	@Inject
	@UpdateField
	private javax.enterprise.event.Event<InputField> updateField;
	@Inject
	private TelbetixObjectFormatter telbetixObjectFormatter;
	@Inject
	private InpExuUtil inpExuUtil;
	@Inject
	private InputPanelController inputPanelController;
	@Inject
	private TelbetixServiceGateway telbetixServiceGateway;
	@Inject
	private FunBuilder funBuilder;

	/**
	 * Returns the matrix of the table field. The first time it is requested the
	 * matrix is built, loaded and kept in the input panel
	 * 
	 * @param inputField
	 * @param comp
	 * @return the matrix of the field
	 */
	public Matrix loadMatrix(InputField inputField, TelbetixUIComponent comp) {
		// Only input panels can host a table field; any other component type throws.
		switch (comp.getComponentType()) {
		case INP:

			matrixDao.setAvoidTblLoad(true);

			InputPanel inputPanel = (InputPanel) comp;
			// The matrix is built and loaded only on the first request for the field; later calls
			// return the one kept in the panel.
			if (inputPanel.getTblMatrix(inputField) == null) {
				Matrix matrix = getNewMatrix(inputField);

				// The matrix shares the panel's styles container.
				matrix.setStylesContainer(inputPanel.getStylesContainer());

				inputPanel.addTblMatrix(inputField, matrix);

			}
			return inputPanel.getTblMatrix(inputField);
		default:
			throw new RuntimeException(
					"Tbl fogogg not supported for component " + comp.getComponentType().name());
		}
	}

	/**
	 * Builds and loads a new matrix object for the input field
	 * 
	 * @param inputField
	 * @return the loaded matrix
	 */
	private Matrix getNewMatrix(InputField inputField) {
		String fun;
		// A field with Tfk "FUN" (any case) and a non-empty Pfk loads its table from that Pfk;
		// otherwise an object-list fun is built from the field's object.
		if (!StringUtils.isEmpty(inputField.getTfk()) && inputField.getTfk().equalsIgnoreCase("FUN")
				&& !StringUtils.isEmpty(inputField.getPfk())) {
			fun = inputField.getPfk();
		} else {
			fun = getObjFun(inputField);
		}
		Matrix matrix = getMatrixDao().buildComponent(fun);
		matrix.setWebup(getWebup());
		matrix.setFun(fun);
		// The instance returned by load is the one that gets the setup, the selection and the
		// caching.
		matrix = getMatrixDao().load(matrix, getWebup());
		applySetupAttributes(matrix, inputField);
		// J5 fields take their selection and editable cells from the _SELROWS and _ROWID
		// assignments of their objects; other fields hold a ';'-separated list of selector column
		// codes, which is mapped to row ids.
		if (isJLJ5Field(inputField))
			setSelectedValuesAndEditedCells(inputField, matrix);
		else if (StringUtils.isNotEmpty(inputField.getValue())) {
			matrix.setUnsetuppedAttribute(Matrix.unsettupped_attribute.selectRowsById,
					selectedValuesToId(matrix, inputField.getValue(), getSelectorColumn(matrix, inputField)));
		}

		return matrix;
	}

	/**
	 * May happen that the rows are already selected and/or editing cells
	 * 
	 * @param inputField
	 * @param matrix
	 */
	private void setSelectedValuesAndEditedCells(InputField inputField, Matrix matrix) {
		inputField.setValue(inputField.getValue());
		for (TelbetixObject obj : inputField.getTelbetixObjectList()) {
			AssignmentList st = AssigmentExecutor.compile(obj.getCodice());
			// Within one object, _SELROWS takes precedence over _ROWID. When several objects carry
			// _SELROWS, the last one wins, since each overwrites selectRowsById.
			if (st.getAssignment(SEL_ROWS_VAR_VALUE) != null)
				matrix.setUnsetuppedAttribute(Matrix.unsettupped_attribute.selectRowsById,
						selectedValuesToId(matrix, st.getAssignment(SEL_ROWS_VAR_VALUE).getVariableValue().getValue(),
								getSelectorColumn(matrix, inputField)));
			else if (st.getAssignment(ROW_ID_VAR_VALUE) != null
					&& StringUtils.isNumeric(st.getAssignment(ROW_ID_VAR_VALUE).getVariableValue().getValue())) {
				String rowId = st.getAssignment(ROW_ID_VAR_VALUE).getVariableValue().getValue();
				st.getAssignments().stream().filter(ass -> {
					String name = ass.getVariableName().getValue();
					return !name.equals(ROW_ID_VAR_VALUE) && !name.equals(SEL_ROWS_VAR_VALUE);
				}).forEach(ass -> {
					String name = ass.getVariableName().getValue();
					Cell cell = this.getMatrixCell(matrix, rowId, name);
					if (cell != null)
						cell.setEditable(true);
				});
			}
		}

	}

	private boolean isJLJ5Field(InputField inputField) {
		return inputField.isJLTelbetixObject() && inputField.getTelbetixObjectJLTipo().equals("J5");
	}

	/**
	 * If there's no fun in the field the fun used to load the options list will be
	 * mocked with the list of oggetti
	 * 
	 * @param inputField
	 * @return
	 */
	private String getObjFun(InputField inputField) {
		String fun = FunHelper.COMBO_OBJ_LIST_LOA10.getFun();
		// [K1] is blanked, and [P1]/[T1] take the parameter and type of the field's object.
		fun = fun.replaceAll("\\[K1\\]", "");
		fun = fun.replaceAll("\\[P1\\]", Matcher.quoteReplacement(Objects.toString(inputField.getTelbetixObject().getParametro(), "")));
		fun = fun.replaceAll("\\[T1\\]", Matcher.quoteReplacement(Objects.toString(inputField.getTelbetixObject().getTipo(), "")));
		return fun;
	}

	/**
	 * Do some general setup for the input table including the one form the
	 * LOOCUP_EXT attritutes
	 * 
	 * @param component
	 * @param inputField
	 */
	private void applySetupAttributes(Matrix component, InputField inputField) {
		// Multiple selection is forced before the setup is applied.
		component.setMultiSelectMode(Matrix.kup_multi_select_mode.multiple);
		SetupEntry se = SetupWizardUtils.getSetupTempFromInUse(component);
		// Defaults fill only the attributes missing from the setup entry; the non-empty ext
		// attributes below then override either. For example, RowPag "50" replaces the default
		// "20".
		applyDefaultSetup(se, SetupFieldType.EXB_LOADMROW, "No");
		applyDefaultSetup(se, SetupFieldType.EXB_GLOBAL_FILTER, "No");
		applyDefaultSetup(se, SetupFieldType.EXB_ROWS_PER_PAGE, "20");
		applyDefaultSetup(se, SetupFieldType.EXB_SHOW_TOTAL, "No");
		applyExtSetup(se, SetupFieldType.EXB_SHOW_HEADER, inputField.getExtAttributeByName(TblExtKey.ShwHdr.name()));
		applyExtSetup(se, SetupFieldType.EXB_ENABLE_SORT, inputField.getExtAttributeByName(TblExtKey.EnbSrt.name()));
		applyExtSetup(se, SetupFieldType.EXB_ROWS_PER_PAGE, inputField.getExtAttributeByName(TblExtKey.RowPag.name()));
		applyExtSetup(se, SetupFieldType.EXB_SHOW_GRID, inputField.getExtAttributeByName(TblExtKey.ShwGrd.name()));
		applyExtSetup(se, SetupFieldType.EXB_SHOW_HEADER, inputField.getExtAttributeByName(TblExtKey.ShwHdr.name()));
		applyExtSetup(se, SetupFieldType.EXB_SHOW_TOTAL, inputField.getExtAttributeByName(TblExtKey.ShwTot.name()));
		applyExtSetup(se, SetupFieldType.EXB_SHOW_TOOLTIP, inputField.getExtAttributeByName(TblExtKey.ShwTip.name()));
		applyExtSetup(se, SetupFieldType.EXB_MULTI_SELECT, inputField.getExtAttributeByName(TblExtKey.MltSel.name()));

		// The entry is stored as the default setup first, then applied to the component.
		component.setDefaultSetup(se);
		getMatrixDao().applySetup(component, component.getSetup(), true);
	}

	/**
	 * Add a setup entry
	 * 
	 * @param se
	 * @param type
	 * @param ext
	 */
	private void applyExtSetup(SetupEntry se, SetupFieldType type, String ext) {
		if (StringUtils.isNotEmpty(ext))
			se.getAttributes().put(type.getName(), ext);
	}

	/**
	 * Add the setup field value only if it's null
	 * 
	 * @param se
	 * @param type
	 * @param value, the value to apply to the field
	 */
	private void applyDefaultSetup(SetupEntry se, SetupFieldType type, String value) {
		// Only a missing (null) attribute counts as unset; an existing empty string is kept.
		if (se.getAttributes().get(type.getName()) == null)
			se.getAttributes().put(type.getName(), value);
	}

	/**
	 * Table or cell clicked (Click but, not context menu, according to kup_table
	 * implementation)
	 */
	public void ketchupTableCellClick() {
		 // Any missing parameter or failed lookup ends the click silently.
		 Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
		 String areaClicked = parameters.get("areaClicked");
		 if(StringUtils.isBlank(areaClicked)) return;
		
		 String fieldName    = parameters.get("fieldName");
		 String componentId  = parameters.get("componentId");
		 String columnName   = parameters.get("columnName");
		 if(componentId == null || fieldName == null || columnName == null) return;
		
		 TelbetixUIComponent comp = this.getComponentManager().getIdentifiableComponentByKey(componentId);
		 if(comp == null) return;
		
		 switch(comp.getComponentType()) {
			 case INP:
				 InputPanel inp = ((InputPanel)comp);
				 InputField inputField = inp.getTelbetixForm().getInputFieldByName(fieldName);
				 if(inputField == null) return;
				 Matrix matrix = inp.getTblMatrix(inputField);
				 if(matrix == null || matrix.getData() == null || matrix.getData().getRows() == null || matrix.getData().getRows().isEmpty()) return;
				 TelbetixObject obj = null;
				 // For "header" the column object is used, for "body" the cell object; any other
				 // area leaves obj null and does nothing.
				 switch(areaClicked){
					 case "header":
						 Column column = matrix.getData().getColumnByName(columnName);
						 if(column == null) return;
						 obj = column.getColumnObject();
						 break;
					 case "body":
						 String rowIdString   = parameters.get("rowId");
						 if(StringUtils.isBlank(rowIdString))return;
						 if(!StringUtils.isNumeric(rowIdString)) return;
						 // Here rowId is used directly as a list index, with no rebasing.
						 // isNumeric rejects a sign, so the index is never negative.
						 int rowId = Integer.parseInt(rowIdString);
						 // Indexes past the last row are ignored.
						 if(matrix.getData().getRows().size() <= rowId) return;
						 Row row = matrix.getData().getRows().get(rowId);
						 Cell cell = row.get(columnName);
						 if(cell == null) return;
						 obj = cell.getTelbetixObject();
						 break;
				 }
				 // Only objects flagged as buttons are submitted.
				 if(obj == null || !obj.isButton()) return;
				 inputPanelController.submit(inp, obj);
				 break;
		 }
	}

	public void onTableCellInput(KupTableCellInputEvent event) throws IOException {
		FacesContext facesContext = FacesContext.getCurrentInstance();
		// Sent back when the event cannot be matched to a panel cell.
		String response = "{}";
		KetchupUtils.addKupEventLog((TelbetixUIComponent) event.getComponent().getAttributes().get("value"), event.getEventParametersMap());
				
		String key = event.getKey();
		String componentId = event.getComponentId();
		String fieldName = event.getFieldName();
		String rowId = event.getRowId();
		String columnName = event.getColumnName();
		String value = event.getValue();
		String type = event.getType();
		if (componentId != null && fieldName != null && StringUtils.isNumeric(rowId) && StringUtils.isNotBlank(columnName)) {
			TelbetixUIComponent comp = getComponentManager().getIdentifiableComponentByKey(componentId);
			if (comp != null) {
				switch (comp.getComponentType()) {
				case INP:
					// The client row id is rebased from 0 to 1 before the cell lookup.
					response = inputCellValue((InputPanel) comp, fieldName, KetchupUtils.rebase(rowId, 0, 1), columnName, value, type);
					break;
				}
			}
		}
		facesContext.getExternalContext().setResponseContentType("application/json");
		facesContext.getResponseWriter().write(response);
	    // Ends the JSF lifecycle so that only the JSON written above is sent.
	    facesContext.responseComplete();
	}

	public void onKupTableCellUpdate() {
		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
		String key = parameters.get("key");
		String componentId = parameters.get("componentId");
		String fieldName = parameters.get("fieldName");
		String rowId = parameters.get("rowId");
		String columnName = parameters.get("columnName");
		String value = parameters.get("value");
		if (componentId == null || fieldName == null || !StringUtils.isNumeric(rowId) || StringUtils.isBlank(columnName))
			return;

		TelbetixUIComponent comp = this.getComponentManager().getIdentifiableComponentByKey(componentId);
		if (comp == null)
			return;

		switch (comp.getComponentType()) {
		case INP:
			// Same rebasing from 0 to 1 as for cell input.
			updateCellValue((InputPanel) comp, fieldName, KetchupUtils.rebase(rowId, 0, 1), columnName, value);
			break;
		}

	}

	/**
	 * Rows selected with right click action
	 * 
	 */
	public void onKupTableRowRightClick() {
		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
		String fieldName = parameters.get("fieldName");
		String componentId = parameters.get("componentId");
		String ids = parameters.get("ids");
		if (componentId == null || fieldName == null)
			return;

		TelbetixUIComponent comp = this.getComponentManager().getIdentifiableComponentByKey(componentId);
		if (comp == null)
			return;

		switch (comp.getComponentType()) {
		case INP:
			// A right click clears the previous selection, including the tables in the same group,
			// before the new one is applied.
			resetSelectedRows((InputPanel) comp, fieldName);
			manageInputPanel((InputPanel) comp, fieldName, ids);
			break;
		}
	}

	/**
	 * Rows selected with simple click action
	 * 
	 */
	public void onKupTableRowSelected() {
		manageRowInteraction(false);
	}

	private void manageRowInteraction(boolean isDblClick) {
		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
		String key = parameters.get("key");
		String fieldName = parameters.get("fieldName");
		String componentId = parameters.get("componentId");
		String ids = parameters.get("ids");
		String idColumn = parameters.get("idColumn");
		// key and ids are both required; without ids no selection can be computed.
		if (key == null || ids == null)
			return;

		if (componentId == null || fieldName == null)
			return;

		TelbetixUIComponent comp = this.getComponentManager().getIdentifiableComponentByKey(componentId);
		if (comp == null)
			return;

		switch (comp.getComponentType()) {
		case INP:
			// A double click first clears the selection, then selects, then runs the row event.
			if (isDblClick)
				resetSelectedRows((InputPanel) comp, fieldName);
			Matrix matrix = manageInputPanel((InputPanel) comp, fieldName, ids);
			if (isDblClick)
				executeTblRowEvent((InputPanel) comp, matrix, fieldName, idColumn, ids);
			break;
		}
	}

	/**
	 * Matix rows are being selected, a variable of the input field is set with the
	 * values of one column, the map action of the field is executed
	 * 
	 * @param inp
	 * @param fieldName
	 * @param ids
	 * 
	 * @return the new selected matrix object
	 */
	private Matrix manageInputPanel(InputPanel inp, String fieldName, String ids) {
		InputField inputField = inp.getTelbetixForm().getInputFieldByName(fieldName);
		if (inputField == null)
			return null;

		Matrix matrix = inp.getTblMatrix(inputField);
		// ids is ';'-separated and matched against each row's ID cell rebased from 1 to 0.
		List<Row> selectedRows = getSelectedRows(matrix, ids);

		Column col = getSelectorColumn(matrix, inputField);
		// Without a selector column the field value is not set and no field event fires.
		if (col == null)
			return null;
		String selectedValue = getSelectedValue(selectedRows, col);

		setInputFieldSelectedValue(inputField, selectedValue);

		// The field event fires before the TblMap targets are updated.
		this.getInpExuUtil().fieldEvent(inp, inputField);
		executeTabMap(inp.getTelbetixForm(), inputField, selectedRows, matrix, inp);
		return matrix;
	}

	/**
	 * For each element of the taMap execute the assignment. The col is variable
	 * value, the variable name is searched in the rest of the fields of the form.
	 * The selected rows string is used as a right operand for a new assignment of
	 * the variable found in the field of the form identified by the left operand.
	 * Scenario example
	 * 
	 * columns: c1, c2, c3
	 * 
	 * selected rows
	 * 
	 * c1    c2    c3
	 * 0     1     6
	 * 0     1     4
	 * 1     3     3
	 * 2     3     2
	 * 
	 * taMap items
	 * var1 = c1
	 * var2 = c2
	 * var3 = c3
	 * 
	 * fields of the form
	 * var1 numeric
	 * var2 numeric
	 * var3 numeric
	 * 
	 * var1 = 0;0;1;2
	 * var2 = 1;1;3;3
	 * var3 = 6;4;3;2
	 * 
	 * @param form
	 * @param inputField
	 * @param selectedRows
	 * @param matrix
	 * @param inp
	 */
	private void executeTabMap(TelbetixForm form, InputField inputField, List<Row> selectedRows, Matrix matrix,
			InputPanel inp) {
		// J5 fields keep their selection in their own objects and do not use TblMap.
		if (isJLJ5Field(inputField))
			return;
		String tblMap = inputField.getExtAttributeByName(TblExtKey.TblMap.name());
		if (StringUtils.isEmpty(tblMap))
			return;
		AssignmentList st = AssigmentExecutor.compile(tblMap);

		st.getAssignments().forEach(ass -> {
			String name = ass.getVariableName().getValue();
			String value = ass.getVariableValue().getValue();
			InputField f = form.getInputFieldByName(name);
			if (f == null)
				return;

			String selectedValue = null;
			// An empty right side clears the target field. A column that does not exist leaves the
			// target untouched.
			if (StringUtils.isNotEmpty(value)) {
				Column col = matrix.getData().getColumnByName(value);
				if (col != null) {
					selectedValue = getSelectedValue(selectedRows, col);
				}
			} else
				selectedValue = "";

			if (selectedValue != null) {

				setInputFieldSelectedValue(f, selectedValue);

				// Target fields that are tables also get their rows re-selected on the client
				// through a script.
				if (f.isTable()) {
					Matrix m = inp.getTblMatrix(f);
					if (m != null) {
						String k = m.getKey();
						String ids = selectedValuesToId(m, selectedValue, getSelectorColumn(m, f));
						RequestContext.getCurrentInstance()
								.execute("if (document.getElementById('" + k + "') != null) { "
										+ "document.getElementById('" + k + "').setSelectedRows('" + ids + "', false);"
										+ " }");
					}
				}
				this.getInpExuUtil().fieldEvent(inp, f);
			}
		});
	}

	/**
	 * Return the selected rows
	 * 
	 * @param matrix
	 * @param ids
	 * @return
	 */
	private List<Row> getSelectedRows(Matrix matrix, String ids) {
		// Duplicate ids collapse. The result keeps the matrix row order, not the order of ids.
		Set<String> idsAsSet = new HashSet<String>(Arrays.asList(ids.split(";")));
		return matrix.getData().getRows().stream()
				.filter(row -> idsAsSet.contains(KetchupUtils.rebaseCell(row.get("ID"), 1, 0)))
				.collect(Collectors.toList());
	}

	/**
	 * To get the selectedValue the cols parameter is needed, its value is returned
	 * for every selected row, the result is a list of codes separated by a
	 * semicolon
	 * 
	 * @param selectedRows
	 * @param col
	 * @return
	 */
	private String getSelectedValue(List<Row> selectedRows, Column col) {
		// Every selected row must have a cell in col. With codes A and B the result is "A;B"; no
		// rows give "".
		return selectedRows.stream().map(row -> row.get(col.getCode()).getTelbetixObject().getCodice())
				.collect(Collectors.joining(";"));
	}

	/**
	 * @param matrix
	 * @param inputField
	 * @return the column corresponding to the list of selected values
	 */
	private Column getSelectorColumn(Matrix matrix, InputField inputField) {
		String selected = inputField.getExtAttributeByName(TblExtKey.ColSel.name());
		// ColSel names the selector column; without it the first column is used. A ColSel naming
		// no column yields null.
		return StringUtils.isNotEmpty(selected) ? matrix.getData().getColumnByName(selected) : matrix.getData().getColumn(0);
	}

	/**
	 * 
	 * @param matrix
	 * @param values
	 * @param col
	 * @return the rows ID corresponding to the set of selected values
	 */
	private String selectedValuesToId(Matrix matrix, String values, Column col) {
		// An empty value means no selected rows.
		if (StringUtils.isEmpty(values))
			return StringUtils.EMPTY;

		// Rows with no cell in col are skipped. The row ids come back ';'-separated in matrix
		// order.
		Set<String> valuesSet = new HashSet<String>(Arrays.asList(values.split(";")));

		return matrix.getData().getRows().stream()
				.filter(row -> row.get(col.getCode()) != null
						&& valuesSet.contains(row.get(col.getCode()).getTelbetixObject().getCodice()))
				.map(row -> KetchupUtils.rebaseCell(row.get("ID"), 1, 0)).collect(Collectors.joining(";"));

	}

	/**
	 * For J5 fields, every object's _SELROWS takes the new value. Each object is reformatted and
	 * followed by ';', and objects without _SELROWS are kept as they format. An empty object list
	 * gives an empty value.
	 */
	public void setInputFieldSelectedValue(InputField inputField, String value) {
		// for J5 fields the selection is stored in the _SELROWS assignment of each object
		if (isJLJ5Field(inputField)) {
			StringBuilder sb = new StringBuilder();
			inputField.getTelbetixObjectList().stream().forEach(obj -> {
				AssignmentList st = AssigmentExecutor.compile(obj.getCodice());
				VariableAssignment var = st.getAssignment(SEL_ROWS_VAR_VALUE);
				if (var != null)
					var.getVariableValue().setValue(value);
				sb.append(st.format()).append(";");
			});
			inputField.setValue(sb.toString());
		} else
			inputField.setValue(value);
	}

	private String inputCellValue(InputPanel inp, String fieldName, String rowId, String columnName, String value, String type) {
		InputField inputField = inp.getTelbetixForm().getInputFieldByName(fieldName);
		if(inputField == null)return "";
		Matrix matrix = inp.getTblMatrix(inputField);
		if(matrix == null || matrix.getData() == null || matrix.getData().getRows() == null || matrix.getData().getRows().isEmpty()) return "";
		Cell cell = getMatrixCell(matrix, rowId, columnName);
		if(cell == null || cell.getCellCmp() == null) return "";
		
		switch(type) {
		case "autocomplete":
			// Suggestions are served only when the cell component has Tfk "FUN" and Sfk "1";
			// otherwise "" is returned.
			if(!Objects.toString(cell.getCellCmp().getTfk(),"").equals("FUN") || !Objects.toString(cell.getCellCmp().getSfk(),"").equals("1")) return "";
		    String funStr = cell.getCellCmp().getPfk();
		    
		    // quoteReplacement keeps any '$' or '\' in the typed text literal.
		    funStr = funStr.replaceAll("\\[K1\\]", value == null ? null : Matcher.quoteReplacement(value));
		    
		    funStr = inp.buildAsString(funBuilder, inp.evaluateExpression(funStr));
		    
		    // The minimum length is read from the ext attribute named after the graph component
		    // attribute plus "MinChars". When it is missing or non-numeric, or the text is
		    // shorter, "" is returned.
		    String extValue = ExtensionsManager.getExtAttributeByName(cell.getCellCmp().getExt(), cell.getCellCmp().getGraphCompXmlAttribute() + "MinChars");
		        
		    if(StringUtils.isNotBlank(extValue) && StringUtils.isNumeric(extValue) && value.length() >= Integer.parseInt(extValue)) {
		    	// The braces turn the "data" member into a JSON object, such as {"data": [...] }.
		    	return "{" + this.getAutocompleteListJson(funStr, value) + "}";    	
		    }
		}
		
		return "";
	}
	
	private String getAutocompleteListJson(String funStr,String filter) {
		TelbetixTable table = null;
		String currentFilter = "";
		if(filter != null)currentFilter = filter.trim();
		// currentFilter is never null, so the fun is always called here.
		if(currentFilter != null) {
			
		    FUN fun = new FUNParser().parse(funStr);
		    
		    table = telbetixServiceGateway.get(TelbetixTable.class, fun);
		}
		return this.getFakeJsonForObjectsList(table,filter);
	}
	
	/**
	 * Rows with a blank "cod" or "desc" are skipped. A null table gives "data": [] .
	 */
	private String getFakeJsonForObjectsList(TelbetixTable table, String filter) {
		String s = "\"data\": ";
		ArrayList<KetchupListDTO.KetchupComponentListElementDTO> data =  new ArrayList<>();
		Jsonb jsonb = JsonbBuilder.create();
		if(table != null){
			for(Row row : table.getRows()){
				String value = row.get("desc").getTelbetixObject().getCodice();
				String id = row.get("cod").getTelbetixObject().getCodice();
				if(org.apache.commons.lang.StringUtils.isBlank(id) || org.apache.commons.lang.StringUtils.isBlank(value)) continue;
				KetchupListDTO.KetchupComponentListElementDTO item = new KetchupListDTO.KetchupComponentListElementDTO();
				item.setValue(value);
				item.setId(id);
				data.add(item);
			}
		}
		s += jsonb.toJson(data);
		s += " ";
		return s;
	}

	/**
	 * Update the edited cell values and si variables are different produce the ONC
	 * event.
	 * 
	 * This is NOT an input field event like that triggered calling inpExuUtil
	 * fieldEvent method
	 * 
	 * TelbetixObject assignments examples:
	 * 
	 * ;;_ROWID = 1; c1 = obj1; c2 = 15; ;;_ROWID = 2; c1 = obj2; c2 = 25; ;;_ROWID
	 * = 3; c1 = obj3; ;;_ROWID = 4; c1 = obj4; c2 = 45;
	 * 
	 * In any assignment line the variables are optional but _ROWID
	 * 
	 * 
	 * @param inp
	 * @param fieldName
	 * @param rowId
	 * @param columnName
	 * @param value
	 */
	private void updateCellValue(InputPanel inp, String fieldName, String rowId, String columnName, String value) {
		// The field value is rebuilt from all of its objects, each formatted and ended with ';'.
		// Only the assignment whose _ROWID equals rowId and that already has a variable named
		// columnName is changed; missing columns are not added.
		InputField inputField = inp.getTelbetixForm().getInputFieldByName(fieldName);
		if (inputField == null)
			return;
		boolean updated = false;
		boolean changedValue = false;
		String newCode = "";
		String newCodeComplete = "";
		List<TelbetixObject> list = inputField.getTelbetixObjectList();
		for (TelbetixObject obj : list) {
			// The previous object's code is appended only now, so that the current one can still
			// be rewritten after its change.
			newCodeComplete += newCode;
			AssignmentList st = AssigmentExecutor.compile(obj.getCodice());
			newCode = st.format() + ";";
			if (st.getAssignment(ROW_ID_VAR_VALUE) != null
					&& StringUtils.isNumeric(st.getAssignment(ROW_ID_VAR_VALUE).getVariableValue().getValue())
					&& st.getAssignment(ROW_ID_VAR_VALUE).getVariableValue().getValue().equals(rowId)) {
				VariableAssignment var = st.getAssignment(columnName);
				if (var != null) {
					// The comparison is made before the new value is set, and only the last
					// matching assignment decides changedValue.
					changedValue = !var.getVariableValue().getValue().equals(value);
					var.getVariableValue().setValue(value);
					newCode = st.format() + ";";
					updated = true;
				}
			}
		}
		// Appends the code of the last object.
		newCodeComplete += newCode;
		// The value is stored and the field event fired whenever a variable matched, even when its
		// value did not change.
		if (updated) {
			inputField.setValue(newCodeComplete);
			getInpExuUtil().fieldEvent(inp, inputField);
		}
		// onCng for only changed values
		if (changedValue) {
			Matrix matrix = inp.getTblMatrix(inputField);
			Cell cell = getMatrixCell(matrix, rowId, columnName);
			if (cell == null || cell.getCellCmp() == null)
				return;
			String extValue = ExtensionsManager.getExtAttributeByName(cell.getCellCmp().getExt(),
					cell.getCellCmp().getGraphCompXmlAttribute() + "OnCng");
			if (StringUtils.isNotBlank(extValue)) {
				// The cell component's OnCng action is submitted as a new object prefixed with
				// ";;".
				inputPanelController.submit(inp, new TelbetixObject(";;" + extValue));
			}
		}

	}

	private Cell getMatrixCell(Matrix matrix, String rowId, String columnName) {
		if (matrix != null) {
			// Rows are matched on their ID cell and the first match wins. A null matrix or no
			// match gives null.
			Row row = matrix.getData().getRows().stream()
					.filter(r -> KetchupUtils.rebaseCell(r.get("ID"), 1, 1).equals(rowId)).findFirst().orElse(null);
			if (row != null)
				return row.get(columnName);
		}
		return null;
	}

	private javax.enterprise.event.Event<InputField> getUpdateField() {
		return updateField;
	}

	private MatrixDAOTelbetix getMatrixDao() {
		return matrixDao;
	}

	private Webup getWebup() {
		return webup;
	}

	private InpExuUtil getInpExuUtil() {
		return inpExuUtil;
	}

	private TelbetixObjectFormatter getTelbetixObjectFormatter() {
		return telbetixObjectFormatter;
	}

	public String getTblGrpKey(InputField inputField) {
		return inputField.getExtAttributeByName(TblExtKey.GrpKey.name());
	}

	/**
	 * Clears the selection of the field's table or, when the field has a group
	 * key, of every table of the form with the same group key
	 * 
	 * @param inp
	 * @param fieldName
	 */
	public void resetSelectedRows(InputPanel inp, String fieldName) {
		InputField inputField = inp.getTelbetixForm().getInputFieldByName(fieldName);
		if (inputField == null)
			return;
		String groupTblKey = getTblGrpKey(inputField);
		// Without a group key only this field's selection is cleared.
		if (StringUtils.isEmpty(groupTblKey)) {
			resetSelectedRows(inp, inputField);
			return;
		}

		Map<String, Matrix> tbls = inp.getTblMatrix();
		for (String key : tbls.keySet()) {
			// Keys of the panel's table map are the secure ids of the fields; keys with no field
			// are skipped.
			inputField = inp.getTelbetixForm().getInputFieldBySecureId(key);
			if (inputField == null)
				continue;
			String lstr = inputField.getExtAttributeByName(TblExtKey.GrpKey.name());
			if (StringUtils.isNotEmpty(lstr) && lstr.equals(groupTblKey))
				resetSelectedRows(inp, inputField);
		}
	}

	private void resetSelectedRows(InputPanel inp, InputField inputField) {
		setInputFieldSelectedValue(inputField, StringUtils.EMPTY);
		this.getInpExuUtil().fieldEvent(inp, inputField);
	}

	public void onKupTableRowDblClick() {
		manageRowInteraction(true);
	}

	/**
	 * Selects the first of the given rows and submits the object of its cell in the
	 * double click column of the field, if any.
	 * 
	 * @param comp
	 * @param tbl
	 * @param fieldName
	 * @param idColumn
	 * @param idRows
	 */
	private void executeTblRowEvent(InputPanel comp, Matrix tbl, String fieldName, String idColumn, String idRows) {
		List<Row> selectedRows = this.getSelectedRows(tbl, idRows);
		if (selectedRows == null || selectedRows.isEmpty())
			return;

		// only the first selected row is used
		Row selectedRow = selectedRows.get(0);
		// The row stays selected on the matrix even when no double click column is set.
		tbl.setSelectedRow(selectedRow);

		InputField inputField = comp.getTelbetixForm().getInputFieldByName(fieldName);
		if (inputField == null)
			return;

		// column whose cell holds the action to execute
		String dblClickActionContainerColName = inputField.getExtAttributeByName(TblExtKey.DblClickCol.name());
		if (StringUtils.isEmpty(dblClickActionContainerColName))
			return;

		Cell cell = tbl.getSelectedRow().get(dblClickActionContainerColName);
		if (cell == null || cell.getTelbetixObject() == null)
			return;

		inputPanelController.submit(comp, cell.getTelbetixObject());
	}

	public String getJSFocusedCell(Matrix matrix) {
		// Read-only matrices report no focused cell. Otherwise the result is a pair of JavaScript
		// arguments built from the focused cell's two entries, such as "'a','b'".
		if (matrix.getReadOnly())
			return "null, null";
		String[] focusedCell = matrix.getData().getFocusedCell();
		return focusedCell == null ? "null, null" : "'" + focusedCell[0] + "','" + focusedCell[1] + "'";
	}

}
