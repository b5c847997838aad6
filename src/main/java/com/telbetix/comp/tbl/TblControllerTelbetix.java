/*
 * Handles client table events for table fields inside input panels, and only panels of type INP
 * are acted on. loadMatrix builds one matrix per input field, loads it and caches it on the panel.
 * Every later handler reads its parameters from the current FacesContext, finds the component by
 * componentId and the field by name, and then gets that cached matrix; if no matrix is cached yet,
 * the handler returns without doing anything. Row selection writes the selected codes into the
 * field, runs the TblMap assignments and may submit a double-click action. Cell edits are stored
 * in the field value as a list of ROW_NUMBER/COLUMN_NAME/VALUE entries. Autocomplete input is
 * answered with a JSON list.
 */
package com.telbetix.comp.tbl;

import com.telbetix.annotation.Current;
import com.telbetix.comp.api.ComponentController;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.comp.inputpanel.InputPanelController;
import com.telbetix.comp.inputpanel.dao.InputPanelTelbetixTableDAO;
import com.telbetix.comp.matrix.dao.MatrixDAOTelbetix;
import com.telbetix.comp.search.SearchController;
import com.telbetix.comp.search.SearchControllerCommon;
import com.telbetix.comp.search.SearchControllerFltMat;
import com.telbetix.field.TelbetixObjectGra;
import com.telbetix.fun.FunBuilder;
import com.telbetix.fun.FunHelper;
import com.telbetix.gui.UpdateField;
import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.interpreter.assignments.AssignmentList;
import com.telbetix.interpreter.assignments.VariableAssignment;
import com.telbetix.ketchup.comp.table.KupTableCellInputEvent;
import com.telbetix.ketchup.dto.comp.KetchupListDTO;
import com.telbetix.ketchup.utils.KetchupUtils;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;
import com.telbetix.util.DatePickerUtils;
import com.telbetix.util.InpExuUtil;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.inputpanel.InputPanel;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.setup.TelbetixVariables;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.ExtensionsManager;
import it.zenviro.transformer.smeupobj.input.FieldHelper;
import it.zenviro.transformer.smeupobj.input.GraphComp;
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
 * Request-scoped CDI bean; its fields hold only injected collaborators, so no table state is kept
 * here between requests, and all lasting state lives on the InputPanel's cached matrices and
 * fields.
 */
@RequestScoped
@Named
public class TblControllerTelbetix extends ComponentController implements TblControllerInterface {

	/**
	 * Builds and loads the matrices; loadMatrix sets avoidTblLoad on it before any build.
	 */
	@Inject
	private MatrixDAOTelbetix matrixDao;

	@Inject
	@Current
	private Webup webup;

	@Inject
	@UpdateField
	private Event<InputField> updateField;

	@Inject
	private TelbetixObjectFormatter telbetixObjectFormatter;

	@Inject
	private InpExuUtil inpExuUtil;

	@Inject
	private InputPanelController inputPanelController;

	@Inject
	private SearchControllerFltMat searchControllerFltMat;

	@Inject
	private SearchController searchController;
	
	@Inject
	private TelbetixServiceGateway telbetixServiceGateway;

	@Inject
	private FunBuilder funBuilder;

	/**
	 * Only INP components are supported, and any other type throws a RuntimeException. The matrix
	 * is built only the first time a field is asked for; later calls return the same cached
	 * instance, so click, selection and edit handlers work on the data loaded here.
	 */
	@Override
	public Matrix loadMatrix(InputField inputField, TelbetixUIComponent comp) {
		switch (comp.getComponentType()) {
		case INP:
			// This is set on every INP call, including calls where the matrix is already cached
			// and nothing gets built.
			matrixDao.setAvoidTblLoad(true);
			InputPanel inputPanel = (InputPanel) comp;
			if (inputPanel.getTblMatrix(inputField) == null) {
				Matrix matrix = getNewMatrix(inputField, inputPanel);
				matrix.setStylesContainer(inputPanel.getStylesContainer());
				inputPanel.addTblMatrix(inputField, matrix);
			}
			return inputPanel.getTblMatrix(inputField);
		default:
			throw new RuntimeException("Tbl fogogg not supported for component " + comp.getComponentType().name());
		}
	}

	/**
	 * The fun source is chosen in priority order. A tfk of "FUN" in any case together with a
	 * non-empty pfk uses pfk. Otherwise a non-empty comboFun is used. Otherwise the LOA10
	 * object-list fun from FunHelper is used.
	 */
	private Matrix getNewMatrix(InputField inputField, InputPanel inputPanel) {
		String fun;
		// get fun
		if (!StringUtils.isEmpty(inputField.getTfk()) && inputField.getTfk().equalsIgnoreCase("FUN")
				&& !StringUtils.isEmpty(inputField.getPfk())) {
			fun = inputField.getPfk();
		} else if (!StringUtils.isEmpty(inputField.getComboFun())) {
			fun = inputField.getComboFun();
		} else {
			fun = getObjFun();
		}

		// normalize fun
		fun = normalizeFun(fun, inputField, inputPanel);

		// The matrix is marked as a table before loading. load returns the matrix to keep, which
		// replaces the variable, so isTbl is set again on whatever instance comes back.
		Matrix matrix = getMatrixDao().buildComponent(fun);
		matrix.setWebup(getWebup());
		matrix.setFun(fun);
		matrix.setIsTbl(true);

		// load the matrix data
		matrix = getMatrixDao().load(matrix, getWebup());

		matrix.setIsTbl(true);

		// apply input fields attributes to combo
		InputPanelTelbetixTableDAO.applySetupAttributes(matrix, inputField, matrixDao);
		setSelectedValuesAndEditedCells(inputField, matrix);
		
		// The selectRowsById attribute, or "" when it is absent, is published as the field's
		// _SELROWS variable, so expressions see the initial selection right after the load.
		Object selectedValues = matrix.getUnsetuppedAttribute(Matrix.unsettupped_attribute.selectRowsById);
		setSelectedValuesVariable(inputField, selectedValues == null ? "" : selectedValues.toString(), inputPanel);

		return matrix;
	}

	private void setSelectedValuesAndEditedCells(InputField inputField, Matrix matrix) {
	}

	private String getObjFun() {
		return FunHelper.COMBO_OBJ_LIST_LOA10.getFun();
	}

	private String normalizeFun(String fun, InputField inputField, InputPanel inputPanel) {
		return normalizeFun(fun, inputField.getTelbetixObject(), inputPanel);
	}

	/**
	 * [K1] is removed, and [P1] and [T1] become the object's parametro and tipo, with null turned
	 * into "". quoteReplacement makes a '$' or '\' in those values literal. For example, tipo "CN"
	 * with parametro null turns "[T1];[P1]" into "CN;" before the panel evaluates the expression.
	 */
	private String normalizeFun(String fun, TelbetixObject obj, InputPanel inputPanel) {
		fun = fun.replaceAll("\\[K1\\]", "");
		fun = fun.replaceAll("\\[P1\\]", Matcher.quoteReplacement(Objects.toString(obj.getParametro(), "")));
		fun = fun.replaceAll("\\[T1\\]", Matcher.quoteReplacement(Objects.toString(obj.getTipo(), "")));
		return inputPanel.evaluateExpression(fun);
	}

	@Override
	public void ketchupTableCellClick() {
		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();

		String areaClicked = parameters.get("areaClicked");
		if (StringUtils.isBlank(areaClicked)) {
			return;
		}

		String fieldName = parameters.get("fieldName");
		String componentId = parameters.get("componentId");
		String columnName = parameters.get("columnName");
		if (componentId == null || fieldName == null || columnName == null) {
			return;
		}

		TelbetixUIComponent comp = getComponentManager().getIdentifiableComponentByKey(componentId);
		if (comp == null) {
			return;
		}

		switch (comp.getComponentType()) {
		case INP:
			InputPanel inp = (InputPanel) comp;

			InputField inputField = inp.getTelbetixForm().getInputFieldByName(fieldName);
			if (inputField == null) {
				return;
			}

			Matrix matrix = inp.getTblMatrix(inputField);
			if (matrix == null || matrix.getData() == null || matrix.getData().getRows() == null
					|| matrix.getData().getRows().isEmpty()) {
				return;
			}

			TelbetixObject obj = null;
			switch (areaClicked) {
			case "header":

				Column column = matrix.getData().getColumnByName(columnName);
				if (column == null) {
					return;
				}

				obj = column.getColumnObject();
				break;
			case "body":

				String rowIdString = parameters.get("rowId");
				if (StringUtils.isBlank(rowIdString)) {
					return;
				}
				// isNumeric rejects a minus sign, so the parsed index is never negative; the size
				// check below bounds it from above.
				if (!StringUtils.isNumeric(rowIdString)) {
					return;
				}

				int rowId = Integer.parseInt(rowIdString);
				if (matrix.getData().getRows().size() <= rowId) {
					return;
				}

				Cell cell = matrix.getData().getRows().get(rowId).get(columnName);
				if (cell == null) {
					return;
				}

				obj = cell.getTelbetixObject();
				break;
			}

			if (obj == null) {
				return;
			}

			// Any other object type ends the click silently.
			if (obj.isButton()) {
				inputPanelController.submit(inp, obj);
			}
		}
	}

	@Override
	public void ketchupTableCellIconClick() {
		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();

		String areaClicked = parameters.get("areaClicked");
		if (StringUtils.isBlank(areaClicked)) {
			return;
		}
		switch (areaClicked) {
		case "body":
			break;
		default:
			return;
		}

		String fieldName = parameters.get("fieldName");
		String componentId = parameters.get("componentId");
		String columnName = parameters.get("columnName");
		String tblComponentId = parameters.get("tblComponentId");
		String rowIdString = parameters.get("rowId");
		if (componentId == null || fieldName == null || columnName == null || tblComponentId == null) {
			return;
		}

		if (StringUtils.isBlank(rowIdString)) {
			return;
		}
		if (!StringUtils.isNumeric(rowIdString)) {
			return;
		}

		TelbetixUIComponent comp = getComponentManager().getIdentifiableComponentByKey(componentId);
		if (comp == null) {
			return;
		}

		switch (comp.getComponentType()) {
		case INP:
			InputPanel inp = (InputPanel) comp;

			InputField inputField = inp.getTelbetixForm().getInputFieldByName(fieldName);
			if (inputField == null) {
				return;
			}

			Matrix matrix = inp.getTblMatrix(inputField);
			if (matrix == null || matrix.getData() == null || matrix.getData().getRows() == null
					|| matrix.getData().getRows().isEmpty()) {
				return;
			}

			Column column = matrix.getData().getColumnByName(columnName);
			if (column == null) {
				return;
			}

			int rowId = Integer.parseInt(rowIdString);
			if (matrix.getData().getRows().size() <= rowId) {
				return;
			}

			Cell cell = matrix.getData().getRows().get(rowId).get(columnName);
			if (cell == null) {
				return;
			}

			if (column.getGraphComp().equals(GraphComp.SRC)
					|| "yes".equalsIgnoreCase(column.getExtAttributeByName(GraphComp.ACP.getXmlAttributeValue() + "Src"))) {
				// A source type of "FltMat" in any case goes to the FltMat search, and "" goes to
				// the generic search; any other type opens nothing. Both searches receive this
				// controller, the table's client id and the raw row id.
				String srcType = SearchControllerCommon.getSrcTyp(column);
				if (srcType.equalsIgnoreCase("FltMat")) {
					searchControllerFltMat.setField(this, tblComponentId, inputField, column, rowIdString, cell, inp, inp.getTelbetixForm());
				}
				if (srcType.equals("")) {
					searchController.setField(this, tblComponentId, inputField, column, rowIdString, cell, inp, inp.getTelbetixForm());
				}
			}
		}
	}

	@Override
	public void onTableCellInput(KupTableCellInputEvent event) throws IOException {
		FacesContext facesContext = FacesContext.getCurrentInstance();

		String response = "{}";

		KetchupUtils.addKupEventLog((TelbetixUIComponent) event.getComponent().getAttributes().get("value"), event.getEventParametersMap());

		String componentId = event.getKey();
		componentId = event.getComponentId();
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
					// The row id goes through KetchupUtils.rebase(rowId, 0, 1) before it is
					// compared in getMatrixCell; onKupTableCellUpdate does the same.
					response = inputCellValue((InputPanel) comp, fieldName, KetchupUtils.rebase(rowId, 0, 1), columnName, value, type);
					break;
				default:
					break;
				}
			}
		}

		// set the message
		facesContext.getExternalContext().setResponseContentType("application/json");
		facesContext.getResponseWriter().write(response);
		facesContext.responseComplete();
	}

	@Override
	public void onKupTableCellUpdate() {
		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
		String key = parameters.get("key");
		String componentId = parameters.get("componentId");
		String fieldName = parameters.get("fieldName");
		String rowId = parameters.get("rowId");
		String columnName = parameters.get("columnName");
		String value = parameters.get("value");
		if (componentId == null || fieldName == null || !StringUtils.isNumeric(rowId) || StringUtils.isBlank(columnName)) {
			return;
		}

		TelbetixUIComponent comp = getComponentManager().getIdentifiableComponentByKey(componentId);
		if (comp == null) {
			return;
		}

		switch (comp.getComponentType()) {
		case INP:
			updateCellValue((InputPanel) comp, fieldName, KetchupUtils.rebase(rowId, 0, 1), columnName, value);
			break;
		default:
			break;
		}
	}

	@Override
	public void onKupTableRowRightClick() {
		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();

		String fieldName = parameters.get("fieldName");
		String componentId = parameters.get("componentId");
		String ids = parameters.get("ids");
		if (componentId == null || fieldName == null) {
			return;
		}

		TelbetixUIComponent comp = getComponentManager().getIdentifiableComponentByKey(componentId);
		if (comp == null) {
			return;
		}

		switch (comp.getComponentType()) {
		case INP:

			InputPanel inp = (InputPanel) comp;
			resetSelectedRows(inp, fieldName);
			manageInputPanel((InputPanel) comp, fieldName, ids);
			break;
		default:
			break;
		}
	}

	@Override
	public void onKupTableRowSelected() {
		// Plain selection: the selection is applied without first clearing the group and without
		// running a row event.
		manageRowInteraction(false);
	}

	/**
	 * A double click clears the group's selection first, then applies the new ids, then runs the
	 * DblClickCol action on the first selected row. Both key and ids must be present.
	 */
	private void manageRowInteraction(boolean isDblClick) {
		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();

		String key = parameters.get("key");
		String fieldName = parameters.get("fieldName");
		String componentId = parameters.get("componentId");
		String ids = parameters.get("ids");
		String idColumn = parameters.get("idColumn");
		if (key == null || ids == null) {
			return;
		}

		if (componentId == null || fieldName == null) {
			return;
		}
		TelbetixUIComponent comp = getComponentManager().getIdentifiableComponentByKey(componentId);
		if (comp == null) {
			return;
		}

		switch (comp.getComponentType()) {
		case INP:
			if (isDblClick) {
				resetSelectedRows((InputPanel) comp, fieldName);
			}
			Matrix matrix = manageInputPanel((InputPanel) comp, fieldName, ids);
			if (isDblClick) {
				executeTblRowEvent((InputPanel) comp, matrix, fieldName, idColumn, ids);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 
	 * @param matrix
	 * @param ids between ";"
	 * @return the rows whose ID is among the given ids
	 */
	private List<Row> getSelectedRows(Matrix matrix, String ids) {
		// Duplicate ids collapse in the set, and the result follows the matrix row order rather
		// than the order of the ids. Each row is matched through its ID cell passed to rebaseCell
		// with arguments 1 and 0.
		Set<String> idsAsSet = new HashSet<>(Arrays.asList(ids.split(";")));
		return matrix.getData().getRows().stream().filter(row -> idsAsSet.contains(KetchupUtils.rebaseCell(row.get("ID"), 1, 0)))
				.collect(Collectors.toList());
	}

	/**
	 * 
	 * @param selectedRows
	 * @param col
	 * @return join of columns values using ";"
	 */
	private String getSelectedValue(List<Row> selectedRows, Column col) {
		// For example, two selected rows whose selector cells have the codes A and B give "A;B",
		// and an empty list gives "". A row with no cell for the column throws an exception.
		return selectedRows.stream().map(row -> row.get(col.getCode()).getTelbetixObject().getCodice()).collect(Collectors.joining(";"));
	}

	/**
	 * The ColSel ext attribute names the column whose codes make up the field value; without it,
	 * the first column is used.
	 */
	private Column getSelectorColumn(Matrix matrix, InputField inputField) {
		String selected = inputField.getExtAttributeByName(InputPanel.TblExtKey.ColSel.name());
		return StringUtils.isNotEmpty(selected) ? matrix.getData().getColumnByName(selected) : matrix.getData().getColumn(0);
	}

	/**
	 * Returns null when the field or the selector column cannot be found. Otherwise it writes the
	 * joined codes into the field, raises the field event, and only then runs TblMap, so the
	 * mapped fields follow the new selection.
	 */
	private Matrix manageInputPanel(InputPanel inp, String fieldName, String ids) {

		InputField inputField = inp.getTelbetixForm().getInputFieldByName(fieldName);
		if (inputField == null) {
			return null;
		}

		Matrix matrix = inp.getTblMatrix(inputField);
		List<Row> selectedRows = getSelectedRows(matrix, ids);

		Column col = getSelectorColumn(matrix, inputField);
		if (col == null) {
			return null;
		}

		String selectedValue = getSelectedValue(selectedRows, col);

		setInputFieldSelectedValue(inputField, selectedValue, inp);
		getInpExuUtil().fieldEvent(inp, inputField);
		executeTabMap(inp.getTelbetixForm(), inputField, selectedRows, matrix, inp);
		return matrix;
	}

	/**
	 * TblMap is an assignment list such as CLI(CODCLI). For each target field that exists, it
	 * writes the selected rows' codes from the named column. For example, rows with codes 001 and
	 * 002 make CLI "001;002". An empty source clears the target to "", and an unknown column
	 * leaves the target untouched.
	 */
	private void executeTabMap(TelbetixForm form, InputField inputField, List<Row> selectedRows, Matrix matrix, InputPanel inp) {
		String tblMap = inputField.getExtAttributeByName(InputPanel.TblExtKey.TblMap.name());
		if (StringUtils.isEmpty(tblMap)) {
			return;
		}

		AssignmentList st = AssigmentExecutor.compile(tblMap);
		st.getAssignments().forEach(ass -> {
			String name = ass.getVariableName().getValue();
			String value = ass.getVariableValue().getValue();
			InputField f = form.getInputFieldByName(name);
			if (f != null) {
				String selectedValue = null;

				if (StringUtils.isNotEmpty(value)) {
					Column col = matrix.getData().getColumnByName(value);
					if (col != null) {
						selectedValue = getSelectedValue(selectedRows, col);
					}
				} else {
					selectedValue = "";
				}
				if (selectedValue != null) {
					setInputFieldSelectedValue(f, selectedValue, inp);
					if (f.isTable()) {
						Matrix m = inp.getTblMatrix(f);
						if (m != null) {
							String k = m.getKey();
							// When the target is itself a table, its client selection is synced:
							// the codes are turned back into row ids, and a script calls
							// setSelectedRows on the element only if the element exists in the
							// page.
							String ids = selectedValuesToId(m, selectedValue, getSelectorColumn(m, f));
							RequestContext.getCurrentInstance()
									.execute("if (document.getElementById('" + k + "') != null) { document.getElementById('" + k
											+ "').setSelectedRows('" + ids + "', false); }");
						}
					}

					getInpExuUtil().fieldEvent(inp, f);
					getUpdateField().fire(f);
				}
			}
		});
	}

	/**
	 * This is the inverse of getSelectedValue. Rows without a cell in the column are skipped, and
	 * the ID of every row whose code is in the list is rebased and joined with ";". Empty values
	 * give "".
	 */
	private String selectedValuesToId(Matrix matrix, String values, Column col) {
		if (StringUtils.isEmpty(values)) {
			return "";
		}

		Set<String> valuesSet = new HashSet<>(Arrays.asList(values.split(";")));
		return matrix.getData().getRows().stream().filter(
				row -> row.get(col.getCode()) != null && valuesSet.contains(row.get(col.getCode()).getTelbetixObject().getCodice()))
				.map(row -> KetchupUtils.rebaseCell(row.get("ID"), 1, 0)).collect(Collectors.joining(";"));
	}

	/**
	 * Separators inside parentheses are kept, so an entry like "VALUE(a;b)" stays whole, and empty
	 * pieces such as the one after a trailing ";" are dropped.
	 */
	private List<String> splitJL(InputField inputField) {
		String[] codes = FieldHelper.splitIgnoreSeparatorInsideParenthesis(inputField.getValue(), ";");
		return Arrays.stream(codes).filter(code -> !code.isEmpty()).collect(Collectors.toList());
	}

	@Override
	public void setInputFieldSelectedValue(InputField inputField, String value, InputPanel inp) {
	}

	/**
	 * To have the variable [fieldName_SELROWS] with the codes of the selected
	 * rows, separated by ;
	 * 
	 * @param inputField
	 * @param value
	 * @param inputPanel
	 */
	private void setSelectedValuesVariable(InputField inputField, String value, InputPanel inputPanel) {
		TelbetixVariables vars = new TelbetixVariables();
		vars.getComExpressions().add(inputField.getName() + "_SELROWS" + "(" + value + ")");
		inputPanel.executeAssignments(vars);
	}

	/**
	 * 
	 * @param fieldName
	 * @param rowId
	 * @param columnName
	 * @param value
	 * @param type       may be 'autocomplete'
	 * @return the JSON response, or an empty string
	 */
	private String inputCellValue(InputPanel inp, String fieldName, String rowId, String columnName, String value, String type) {
		InputField inputField = inp.getTelbetixForm().getInputFieldByName(fieldName);
		if (inputField == null) {
			return "";
		}

		Matrix matrix = inp.getTblMatrix(inputField);
		if (matrix == null || matrix.getData() == null || matrix.getData().getRows() == null
				|| matrix.getData().getRows().isEmpty()) {
			return "";
		}

		Column column = matrix.getData().getColumnByName(columnName);

		Cell cell = getMatrixCell(matrix, rowId, columnName);
		if (cell == null || cell.getCellCmp() == null) {
			return "";
		}

		switch (type) {
		case "autocomplete":

			String tfk = cell.getCellCmp().getTfk();
			String pfk = cell.getCellCmp().getPfk();
			String sfk = cell.getCellCmp().getSfk();
			String extValue = cell.getCellCmp().getExtAttributeByName(cell.getCellCmp().getGraphCompXmlAttribute() + "MinChars");
			if (StringUtils.isBlank(tfk) && StringUtils.isBlank(pfk)) {
				tfk = column.getTfk();
				pfk = column.getPfk();
				sfk = column.getSfk();
				extValue = column.getExtAttributeByName(cell.getCellCmp().getGraphCompXmlAttribute() + "MinChars");
			}

			String funStr = pfk;
			// Only tfk "FUN" with sfk "1" uses the configured pfk. Its [K1] is replaced by the
			// typed text, and the panel then evaluates and builds it; every other case searches
			// the object list.
			if (Objects.toString(tfk, "").equals("FUN") && Objects.toString(sfk, "").equals("1")) {
				// first: we use the function purposely treated
				funStr = funStr.replaceAll("\\[K1\\]", Matcher.quoteReplacement(value));
				funStr = inp.buildAsString(getFunBuilder(), inp.evaluateExpression(funStr));
			} else {
				// by default the autocomplete uses the objlis
				funStr = getObjFun();
				// normalize returned fun
				funStr = funStr.replaceAll("\\[K1\\]", Matcher.quoteReplacement(value));

				funStr = normalizeFun(funStr, column.getColumnObject(), inp);
			}

			// MinChars defaults to 3 when it is missing or not numeric. With that default, "ab"
			// returns "" and "abc" returns a response of the form {"data": [...] }.
			if (!StringUtils.isNumeric(extValue)) { // default 3 chars as minimum
				extValue = "3";
			}

			if (StringUtils.isNotBlank(funStr) && StringUtils.isNotBlank(extValue) && StringUtils.isNumeric(extValue)
					&& value.length() >= Integer.parseInt(extValue)) {
				return "{" + getAutocompleteListJson(funStr, value) + "}";
			}

			return "";
		}

		return "";
	}

	/**
	 * @param funStr
	 * @param filter
	 * @return String with JSON for transferring list to the client
	 */
	private String getAutocompleteListJson(String funStr, String filter) {
		TelbetixTable table = null;

		String currentFilter;
		if (filter != null) {
			currentFilter = filter.trim();
		} else {
			currentFilter = "";
		}

		if (currentFilter != null) {
			FUN fun = new FUNParser().parse(funStr);
			table = telbetixServiceGateway.get(TelbetixTable.class, fun);
		}
		return getFakeJsonForObjectsList(table, filter);
	}

	/**
	 * 
	 * @param table
	 * @param filter not used
	 * @return the "data" JSON fragment with the list elements
	 */
	private String getFakeJsonForObjectsList(TelbetixTable table, String filter) {
		String s = "\"data\": ";

		ArrayList<KetchupListDTO.KetchupComponentListElementDTO> data = new ArrayList<>();

		Jsonb jsonb = JsonbBuilder.create();

		String value;
		String id;

		if (table != null) {
			for (Row row : table.getRows()) {

				value = row.get("ID_DE").getTelbetixObject().getTesto();

				// rows with an empty ID_LI or description are skipped
				id = row.get("ID_LI").getTelbetixObject().getCodice();
				if (org.apache.commons.lang.StringUtils.isBlank(id)
						|| org.apache.commons.lang.StringUtils.isBlank(value)) {
					continue;
				}

				KetchupListDTO.KetchupComponentListElementDTO item = new KetchupListDTO.KetchupComponentListElementDTO();
				item.setValue(value);
				item.setId(id);

				data.add(item);
			}
		}

		s += jsonb.toJson(data);
		s = s + " ";

		return s;
	}

	/**
	 * TelbetixObjectGra is unwrapped to test the type. For a number, '.' becomes the decimal
	 * separator of the cell's object, so "3.5" with ',' becomes "3,5". A date is reformatted from
	 * ISO by DatePickerUtils. Any other value, or a null cell, is returned unchanged.
	 */
	public String formatValue(String value, Cell cell) {
		if (cell != null) {
			TelbetixObject obj = cell.getTelbetixObject() instanceof TelbetixObjectGra ? ((TelbetixObjectGra) cell.getTelbetixObject()).getWrapped()
					: cell.getTelbetixObject();
			if (obj.isNumber()) {
				return value.replace('.', cell.getTelbetixObject().getDecimalSeparator().charValue());
			} else if (obj.isDate()) {
				value = (DatePickerUtils.formatISOString(value, obj));
			}
		}
		return value;
	}

	@Override
	public void updateCellValue(TelbetixUIComponent component, String fieldName, String rowId, String columnName, String value) {
		InputPanel inp = (InputPanel) component;
		InputField inputField = inp.getTelbetixForm().getInputFieldByName(fieldName);
		if (inputField == null) {
			return;
		}

		value = formatValue(value, getMatrixCell(inp.getTblMatrix(inputField), rowId, columnName));

		boolean updated = false;
		boolean changedValue = false;

		String newCodeComplete = "";
		List<String> lst = splitJL(inputField);

		String newCode = "";
		// Each entry is appended at the start of the next iteration, after it may have been
		// modified, and the last one is appended after the loop. This keeps the entries in their
		// original order.
		for (String code : lst) {
			newCodeComplete += newCode;

			AssignmentList st = AssigmentExecutor.compile(code);
			newCode = st.format() + ";";

			// check differences
			if (st.getAssignment("ROW_NUMBER") != null && StringUtils.isNumeric(st.getAssignment("ROW_NUMBER").getVariableValue().getValue())
					&& st.getAssignment("COLUMN_NAME") != null && st.getAssignment("VALUE") != null
					&& st.getAssignment("ROW_NUMBER").getVariableValue().getValue().equals(rowId)
					&& st.getAssignment("COLUMN_NAME").getVariableValue().getValue().equals(columnName)) {
				VariableAssignment var = st.getAssignment("VALUE");
				if (var == null) {
					continue;
				}

				// Suppose the entry for row 2, column QTA holds VALUE(5). Updating it with 7 sets
				// changedValue to true, while updating it with 5 leaves it false. If several
				// entries match, all are rewritten, and the last one decides changedValue.
				changedValue = !var.getVariableValue().getValue().equals(value);
				var.getVariableValue().setValue(value);

				// update new code value
				newCode = st.format() + ";";
				updated = true;
			}
		}

		newCodeComplete += newCode;

		// if not present we have to add it
		if (!updated) {
			newCode = "ROW_NUMBER" + "(" + rowId + ")" + "COLUMN_NAME" + "(" + columnName + ")" + "VALUE" + "(" + value + ");";
			newCodeComplete += newCode;

			updated = true;
			changedValue = true;
		}

		// case updated
		if (updated) {
			inputField.setValue(newCodeComplete);
			getInpExuUtil().fieldEvent(inp, inputField);
		}

		// Only a real change runs the cell's OnCng extension. That extension is wrapped in a
		// TelbetixObject with a ";;" prefix and submitted the same way as a button.
		if (changedValue) {
			Matrix matrix = inp.getTblMatrix(inputField);
			Cell cell = getMatrixCell(matrix, rowId, columnName);
			if (cell == null || cell.getCellCmp() == null) {
				return;
			}

			// check for update extension
			String extValue = ExtensionsManager.getExtAttributeByName(cell.getCellCmp().getExt(),
					cell.getCellCmp().getGraphCompXmlAttribute() + "OnCng");
			if (StringUtils.isNotBlank(extValue)) {
				inputPanelController.submit(inp, new TelbetixObject(";;" + extValue));
			}
		}
	}

	/**
	 * 
	 * @param matrix
	 * @param rowId
	 * @param columnName
	 * @return null if not found
	 */
	private Cell getMatrixCell(Matrix matrix, String rowId, String columnName) {
		if (matrix != null) {
			Row row = matrix.getData().getRows().stream().filter(r -> KetchupUtils.rebaseCell(r.get("ID"), 1, 1).equals(rowId))
					.findFirst().orElse(null);
			if (row != null) {
				return row.get(columnName);
			}
		}
		return null;
	}

	private Event<InputField> getUpdateField() {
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

	@SuppressWarnings("unused")
	private TelbetixObjectFormatter getTelbetixObjectFormatter() {
		return telbetixObjectFormatter;
	}

	private FunBuilder getFunBuilder() {
		return funBuilder;
	}

	@Override
	public String getTblGrpKey(InputField inputField) {
		return inputField.getExtAttributeByName(InputPanel.TblExtKey.GrpKey.name());
	}

	@Override
	public void resetSelectedRows(InputPanel inp, String fieldName) {

		InputField inputField = inp.getTelbetixForm().getInputFieldByName(fieldName);
		if (inputField == null) {
			return;
		}

		String groupTblKey = getTblGrpKey(inputField);
		if (StringUtils.isEmpty(groupTblKey)) {
			resetSelectedRows(inp, inputField);
		} else {

			Map<String, Matrix> tbls = inp.getTblMatrix();
			for (String key : tbls.keySet()) {

				inputField = inp.getTelbetixForm().getInputFieldBySecureId(key);
				if (inputField == null) {
					continue;
				}

				String lstr = inputField.getExtAttributeByName(InputPanel.TblExtKey.GrpKey.name());
				if (StringUtils.isNotEmpty(lstr) && lstr.equals(groupTblKey)) {
					resetSelectedRows(inp, inputField);
				}
			}
		}
	}

	/**
	 * The selection is set to "" through setInputFieldSelectedValue, and the field event is raised
	 * so dependent logic sees the cleared field.
	 */
	private void resetSelectedRows(InputPanel inp, InputField inputField) {
		this.setInputFieldSelectedValue(inputField, "", inp);
		getInpExuUtil().fieldEvent(inp, inputField);
	}

	@Override
	public void onKupTableRowDblClick() {
		manageRowInteraction(true);
	}

	/**
	 * The first selected row in matrix order becomes the matrix's selected row. Then the cell
	 * object in the column named by DblClickCol is submitted as the action. A missing field,
	 * attribute or cell stops the call after the selected row has been set.
	 */
	private void executeTblRowEvent(InputPanel comp, Matrix tbl, String fieldName, String idColumn, String idRows) {
		List<Row> selectedRows = getSelectedRows(tbl, idRows);
		if (selectedRows == null || selectedRows.isEmpty()) {
			return;
		}

		Row selectedRow = selectedRows.get(0);
		tbl.setSelectedRow(selectedRow);
		InputField inputField = comp.getTelbetixForm().getInputFieldByName(fieldName);
		if (inputField == null) {
			return;
		}

		String dblClickActionContainerColName = inputField.getExtAttributeByName(InputPanel.TblExtKey.DblClickCol.name());
		if (StringUtils.isEmpty(dblClickActionContainerColName)) {
			return;
		}

		Cell cell = tbl.getSelectedRow().get(dblClickActionContainerColName);
		if (cell == null || cell.getTelbetixObject() == null) {
			return;
		}

		inputPanelController.submit(comp, cell.getTelbetixObject());
	}

	@Override
	public String getJSFocusedCell(Matrix matrix) {
		String[] focusedCell;

		if (matrix.getReadOnly()) {
			// if table is readonly focus is set on document for ketchup
			return "null, null";
		} else {
			focusedCell = matrix.getData().getFocusedCell();
		}

		return focusedCell == null ? "null, null" : "'" + focusedCell[0] + "','" + focusedCell[1] + "'";
	}
}
