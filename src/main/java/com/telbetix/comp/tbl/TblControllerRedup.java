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
import com.telbetix.data.DataUpdate;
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
import com.telbetix.util.InpExuUtil;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.inputpanel.InputPanel;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.data.IdentifiableComponent;
import it.zenviro.setup.TelbetixVariables;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.ExtensionsManager;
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
 * Handle action relevant to Tbl from Ketchup side.
 */
@RequestScoped
@Named
public class TblControllerRedup extends ComponentController implements TblControllerInterface {

    public static final String ROW_ID_VAR_VALUE = "_ROWID";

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

    @Inject
    @DataUpdate
    private Event<IdentifiableComponent> dataUpdateEvent;

    /**
     * Loads the Tbl matrix, building it only if the component does not hold it yet
     */
    @Override
    public Matrix loadMatrix(InputField inputField, TelbetixUIComponent comp) {
        Matrix matrix = null;
        switch (comp.getComponentType()) {
            case INP:
                // Set before the branch, so it stays set even when a cached matrix is reused and
                // no build happens.
                matrixDao.setAvoidTblLoad(true);
                InputPanel inputPanel = (InputPanel) comp;
                // The matrix is built once per input field and cached on the panel; later calls
                // return the same instance.
                if (inputPanel.getTblMatrix(inputField) == null) {
                    Matrix newMatrix = loadMatrixInp(inputField, inputPanel);
                    newMatrix.setStylesContainer(inputPanel.getStylesContainer());
                    inputPanel.addTblMatrix(inputField, newMatrix);
                }
                matrix = inputPanel.getTblMatrix(inputField);
                break;
            default:
                // Only INP components hold Tbl matrices; any other type is rejected with an
                // exception.
                throw new RuntimeException("Tbl fogogg not supported for component " + comp.getComponentType().name());
        }
        return matrix;
    }

    /**
     * Builds a new Tbl matrix for a InputPanel.
     */
    private Matrix loadMatrixInp(InputField inputField, InputPanel inputPanel) {
        // Se presente usiamo il pfk dell'input field altrimenti usiamo una fun standard.
        String fun;
        // The field's own pfk is used only when tfk is "FUN" (any case) and a pfk is present;
        // otherwise the standard object-list FUN is used.
        if (!StringUtils.isEmpty(inputField.getTfk()) && inputField.getTfk().equalsIgnoreCase("FUN") && !StringUtils.isEmpty(inputField.getPfk())) {
            fun = inputField.getPfk();
        } else {
            fun = getObjFun();
        }

        fun = normalizeFun(fun, inputField, inputPanel);

        Matrix matrix = getMatrixDao().buildComponent(fun);
        matrix.setWebup(getWebup());
        matrix.setFun(fun);
        matrix.setIsTbl(true);
        // load may return a different instance, so the Tbl flag is set again on the returned
        // matrix.
        matrix = getMatrixDao().load(matrix, getWebup());
        matrix.setIsTbl(true);

        InputPanelTelbetixTableDAO.applySetupAttributes(matrix, inputField, matrixDao);

        // J5 fields carry the selection and editable cells in their JL entries; other fields keep
        // the selected codes directly in the value.
        if (isJLJ5Field(inputField)) {
            setSelectedValuesAndEditedCells(inputField, matrix);
        } else if (StringUtils.isNotEmpty(inputField.getValue())) {
            // Recupera le riga già selezionate
            matrix.setUnsetuppedAttribute(Matrix.unsettupped_attribute.selectRowsById, selectedValuesToId(matrix, inputField.getValue(), getSelectorColumn(matrix, inputField)));
        }

        // Impostiamo il valore delle variabili per la tabella
        Object selectedValues = matrix.getUnsetuppedAttribute(Matrix.unsettupped_attribute.selectRowsById);
        // The <field>_SELROWS variable is always refreshed, to "" when nothing is selected, so
        // expressions never see a value left from an earlier load.
        setSelectedValuesVariable(inputField, selectedValues == null ? "" : selectedValues.toString(), inputPanel);
        return matrix;
    }

    private void setSelectedValuesAndEditedCells(InputField inputField, Matrix matrix) {
        // Assigns the value to itself; this has an effect only if setValue does more than store
        // the value.
        inputField.setValue(inputField.getValue());
        AssignmentList st;
        for (TelbetixObject obj : inputField.getTelbetixObjectList()) {
            st = AssigmentExecutor.compile(obj.getCodice());
            if (st.getAssignment("_SELROWS") != null) { // if selRows
                // _SELROWS holds selector codes, which are turned into 0-based row ids for the
                // client.
                matrix.setUnsetuppedAttribute(Matrix.unsettupped_attribute.selectRowsById, selectedValuesToId(matrix, st.getAssignment("_SELROWS").getVariableValue().getValue(), getSelectorColumn(matrix, inputField)));
            } else if (st.getAssignment(ROW_ID_VAR_VALUE) != null && StringUtils.isNumeric(st.getAssignment(ROW_ID_VAR_VALUE).getVariableValue().getValue())) { // if rowId
                String rowId = st.getAssignment(ROW_ID_VAR_VALUE).getVariableValue().getValue();
                st.getAssignments().stream()
                        .filter(ass -> {
                            String name = ass.getVariableName().getValue();
                            return !name.equals(TblControllerRedup.ROW_ID_VAR_VALUE) && !name.equals("_SELROWS");
                        })
                        .forEach(ass -> {
                            String name = ass.getVariableName().getValue();
                            Cell cell = getMatrixCell(matrix, rowId, name);
                            if (cell != null) {
                                cell.setEditable(true);
                            }
                        });
            }
        }
    }

    private boolean isJLJ5Field(InputField inputField) {
        return inputField.isJLTelbetixObject() && inputField.getTelbetixObjectJLTipo().equals("J5");
    }

    /**
     * Gets the default FUN used to load the object list.
     */
    private String getObjFun() {
        return FunHelper.COMBO_OBJ_LIST_LOA10.getFun();
    }

    /**
     * Normalize the FUN substituting the place-holder with actual values
     *
     * @param fun        the FUN
     * @param inputField the input field of the Tbl
     * @param inputPanel the InputPanel used to evaluate the expression
     * @return the normalized FUN
     */
    private String normalizeFun(String fun, InputField inputField, InputPanel inputPanel) {
        // [K1] is removed here; it is filled with typed text only in the autocomplete FUN.
        fun = fun.replaceAll("\\[K1\\]", "");
        fun = fun.replaceAll("\\[P1\\]", Matcher.quoteReplacement(Objects.toString(inputField.getTelbetixObject().getParametro(), "")));
        fun = fun.replaceAll("\\[T1\\]", Matcher.quoteReplacement(Objects.toString(inputField.getTelbetixObject().getTipo(), "")));
        fun = inputPanel.evaluateExpression(fun);
        return fun;
    }

    /**
     * Executes when the user clicks on cells on header/row/columns of Ketchup Table.
     *
     * @Input: param areaClicked
     * 'body'-> cell clicked on the activity table
     * 'header' -> cell clicked on table header
     */
    @Override
    public void ketchupTableCellClick() {
        // retrieve parameters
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
                if (matrix == null || matrix.getData() == null || matrix.getData().getRows() == null || matrix.getData().getRows().isEmpty()) {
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
                        if (!StringUtils.isNumeric(rowIdString)) {
                            return;
                        }

                        // isNumeric has already rejected signs and blanks, but a very long digit
                        // string can still overflow parseInt and throw.
                        int rowId = Integer.parseInt(rowIdString);
                        // Here rowId indexes the row list directly, without a rebase, unlike the
                        // input and update handlers; anything past the end is ignored.
                        if (matrix.getData().getRows().size() <= rowId) {
                            return;
                        }
                        Cell cell = matrix.getData().getRows().get(rowId).get(columnName);
                        if (cell == null) {
                            return;
                        }
                        obj = cell.getTelbetixObject();
                        break;
                    default:
                        break;
                }

                // Manage telbetixObj 'button'
                if (obj != null && obj.isButton()) {
                    inputPanelController.submit(inp, obj);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Executes when the user clicks on the cell with suggester icons (search)
     */
    @Override
    public void ketchupTableCellIconClick() {
        // retrieve parameters
        Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
        String areaClicked = parameters.get("areaClicked");
        if (StringUtils.isBlank(areaClicked)) {
            return;
        }

        if (!areaClicked.equals("body")) {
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
                if (matrix == null || matrix.getData() == null || matrix.getData().getRows() == null || matrix.getData().getRows().isEmpty()) {
                    return;
                }

                Column column = matrix.getData().getColumnByName(columnName);
                if (column == null) {
                    return;
                }

                // Same direct list index as in the click handler; the isNumeric checks above rule
                // out negatives.
                int rowId = Integer.parseInt(rowIdString);
                if (matrix.getData().getRows().size() <= rowId) {
                    return;
                }
                Cell cell = matrix.getData().getRows().get(rowId).get(columnName);
                if (cell == null) {
                    return;
                }
                // Only search cells go on: either the cell component is SRC, or its extension
                // "<ACP attribute>Src" is "yes".
                if (!cell.getCellCmp().getCmp().equals(GraphComp.SRC) && !"yes".equalsIgnoreCase(cell.getCellCmp().getExtAttributeByName(GraphComp.ACP.getXmlAttributeValue() + "Src"))) {
                    return;
                }
                // retrieve Scrtyp externalAttribute
                String srcType = SearchControllerCommon.getSrcTyp(cell);
                //Manage the exceptions for search
                if (srcType.equalsIgnoreCase("FltMat")) {
                    searchControllerFltMat.setField(this, tblComponentId, inputField, column, rowIdString, cell, inp, inp.getTelbetixForm());
                }
                //Manage the exceptions for search
                if (srcType.equals("")) {
                    searchController.setField(this, tblComponentId, inputField, column, rowIdString, cell, inp, inp.getTelbetixForm());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Executes when the user types in a cell of Ketchup Table
     */
    @Override
    public void onTableCellInput(KupTableCellInputEvent event) throws IOException {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        String response = "{}";


        KetchupUtils.addKupEventLog((TelbetixUIComponent) event.getComponent().getAttributes().get("value"), event.getEventParametersMap());

        String key                      = event.getKey();
        String componentId              = event.getComponentId();
        String fieldName                = event.getFieldName();
        String rowId                    = event.getRowId();
        String columnName               = event.getColumnName();
        String value                    = event.getValue();
        String type                     = event.getType();

        if (componentId != null && fieldName != null && StringUtils.isNumeric(rowId) && StringUtils.isNotBlank(columnName)) {
            TelbetixUIComponent comp = getComponentManager().getIdentifiableComponentByKey(componentId);
            if (comp != null) {
                switch (comp.getComponentType()) {
                    case INP:
                        // Ketchup sends a 0-based rowId, which is rebased to the 1-based ID used
                        // by getMatrixCell.
                        response = inputCellValue((InputPanel) comp, fieldName, KetchupUtils.rebase(rowId, 0, 1), columnName, value, type);
                        break;
                    default:
                        break;
                }
            }
        }
        // A response is always written and completed, even when no data is returned; an empty
        // string is not valid JSON.
        facesContext.getExternalContext().setResponseContentType("application/json");
        facesContext.getResponseWriter().write(response); //text - json
        facesContext.responseComplete();
    }

    @Override
    public void onKupTableCellUpdate() {
        // retrieve parameters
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
                // As for input events, rowId is rebased from 0-based to 1-based before the JL
                // entries are searched by _ROWID.
                updateCellValue(comp, fieldName, KetchupUtils.rebase(rowId, 0, 1), columnName, value);
                break;
            default:
                break;
        }
    }

    /**
     * Executes when the user does a right click on a row of Ketchup Table
     */
    @Override
    public void onKupTableRowRightClick() {
        // retrieve parameters
        Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
        String fieldName = parameters.get("fieldName");
        String componentId = parameters.get("componentId");
        String ids = parameters.get("ids"); // Selected rows
        if (componentId == null || fieldName == null) {
            return;
        }

        TelbetixUIComponent comp = getComponentManager().getIdentifiableComponentByKey(componentId);
        if (comp == null) {
            return;
        }

        switch (comp.getComponentType()) {
            case INP:
                // The reset runs before the selection is applied, so grouped tables are cleared
                // first and the chosen rows are then set.
                resetSelectedRows((InputPanel) comp, fieldName);
                manageInputPanel((InputPanel) comp, fieldName, ids);
                break;
            default:
                break;
        }
    }

    /**
     * Executes when the user selects one or more rows of Ketchup Table
     */
    @Override
    public void onKupTableRowSelected() {
        manageRowInteraction(false);
    }

    /**
     * Executes when the user selects or double-clicks one or more rows of Ketchup Table
     */
    private void manageRowInteraction(boolean isDblClick) {
        // retrieve parameters
        Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
        String key = parameters.get("key");
        String fieldName = parameters.get("fieldName");
        String componentId = parameters.get("componentId");
        String ids = parameters.get("ids"); // Selected rows
        String idColumn = parameters.get("idColumn");
        // Selection needs key and ids; right click resets even when ids are absent, and
        // getSelectedRows then throws on null.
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
                // A double click first clears the selection of every table in the same GrpKey
                // group.
                if (isDblClick) {
                    //se forzo un doppio click, voglio prima fare un reset di tutte le tabelle connesse e della gerarchia!
                    resetSelectedRows((InputPanel) comp, fieldName);
                }
                Matrix matrix = manageInputPanel((InputPanel) comp, fieldName, ids);
                if (isDblClick) {
                    // The action works on the matrix returned by manageInputPanel, which is null
                    // if the field or selector column is missing.
                    executeTblRowEvent((InputPanel) comp, matrix, fieldName, idColumn, ids);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Gets the selected rows.
     *
     * @param matrix the Tbl matrix
     * @param ids    List of ids of selected rows to get
     * @return List of selected rows
     */
    private List<Row> getSelectedRows(Matrix matrix, String ids) {
        // A HashSet drops duplicate ids, and the result keeps matrix row order, not the order the
        // ids were given in.
        Set<String> idsAsSet = new HashSet<>(Arrays.asList(ids.split(";")));
        // Row IDs are rebased from 1-based to 0-based before comparison, so ids from the client
        // are 0-based, for example "0;2" selects the rows with ID 1 and 3.
        return matrix.getData().getRows().stream().filter(row -> idsAsSet.contains(KetchupUtils.rebaseCell(row.get("ID"), 1, 0))).collect(Collectors.toList());
    }

    /**
     * Gets the selected value.
     *
     * @param selectedRows List of selected rows
     * @param col          the column of the tbl
     * @return the selected value
     */
    private String getSelectedValue(List<Row> selectedRows, Column col) {
        // Joins selector codes in row order with ";", for example rows with codes A and C give
        // "A;C"; an empty selection gives "". A row with no cell in the column throws.
        return selectedRows.stream().map(
                row -> row.get(col.getCode()).getTelbetixObject().getCodice()
        ).collect(Collectors.joining(";"));
    }

    /**
     * Gets the selector column from INP
     *
     * @param matrix     the Tbl matrix
     * @param inputField the inputField of the tbl
     * @return the column of the INP
     */
    private Column getSelectorColumn(Matrix matrix, InputField inputField) {
        String selected = inputField.getExtAttributeByName(InputPanel.TblExtKey.ColSel.name());
        // Without a ColSel attribute the first column is the selector; with one that names no
        // column this returns null, which callers must check.
        return StringUtils.isNotEmpty(selected) ? matrix.getData().getColumnByName(selected) : matrix.getData().getColumn(0);
    }

    /**
     * Manages and handles the InputPanel in which the Ketchup Table is located. The user has selected one or more
     * rows. In order to keep the InputPanel in sync, the fields must be updated. This method deals with this task.
     *
     * @param inp       the InputPanel
     * @param fieldName the Tbl field name
     * @param ids       the ids of the selected rows, if any
     * @return the matrix
     */
    private Matrix manageInputPanel(InputPanel inp, String fieldName, String ids) {
        InputField inputField = inp.getTelbetixForm().getInputFieldByName(fieldName);
        if (inputField == null) {
            return null;
        }

        Matrix matrix = inp.getTblMatrix(inputField);
        // This assumes the field has a cached matrix; without one, a null matrix throws.
        List<Row> selectedRows = getSelectedRows(matrix, ids);
        Column col = getSelectorColumn(matrix, inputField);
        if (col == null) {
            return null;
        }

        String selectedValue = getSelectedValue(selectedRows, col);

        //imposta il campo
        setInputFieldSelectedValue(inputField, selectedValue, inp);
        // The field event is fired after the value and _SELROWS are updated, so listeners see the
        // new selection.
        getInpExuUtil().fieldEvent(inp, inputField);

        //esegue tab map
        executeTabMap(inp.getTelbetixForm(), inputField, selectedRows, matrix, inp);

        return matrix;
    }

    /**
     * Executes the tab map  stored in the extAttribute "tblMap"
     * from the selected rows of tbl to field(s) of the form
     *
     * @param form         the form of the InputPanel
     * @param inputField   the Tbl INP field
     * @param selectedRows the rows selected in Tbl
     * @param matrix       the Tbl matrix
     * @param inp          the InputPanel
     */
    private void executeTabMap(TelbetixForm form, InputField inputField, List<Row> selectedRows, Matrix matrix, InputPanel inp) {
        // i campi J5 vengono saltati
        if (isJLJ5Field(inputField)) {
            return;
        }

        String tblMap = inputField.getExtAttributeByName(InputPanel.TblExtKey.TblMap.name());
        if (StringUtils.isEmpty(tblMap)) {
            return;
        }

        AssignmentList st = AssigmentExecutor.compile(tblMap);
        st.getAssignments()
                .forEach(ass -> {
                    String name = ass.getVariableName().getValue();
                    String value = ass.getVariableValue().getValue();

                    InputField f = form.getInputFieldByName(name);
                    if (f != null) {

                        String selectedValue = null;
                        if (StringUtils.isNotEmpty(value)) {

                            // verifico se value è una colonna, altrimenti non imposto nulla
                            Column col = matrix.getData().getColumnByName(value);
                            if (col != null) {
                                selectedValue = getSelectedValue(selectedRows, col);
                            }
                        } else {
                            // resetto il valore
                            selectedValue = "";
                        }
                        if (selectedValue != null) {
                            // Imposta il solo valore
                            setInputFieldSelectedValue(f, selectedValue, inp);
                            // se è una tabella aggiorna la selezione
                            if (f.isTable()) {
                                Matrix m = inp.getTblMatrix(f);
                                if (m != null) {
                                    String k = m.getKey();
                                    String ids = selectedValuesToId(m, selectedValue, getSelectorColumn(m, f));
                                    // Syncs the client-side table selection without a round trip;
                                    // the element may be absent, hence the null check.
                                    RequestContext.getCurrentInstance().execute("if (document.getElementById('" + k + "') != null) { document.getElementById('" + k + "').setSelectedRows('" + ids + "', false); }");
                                }
                            }
                            getInpExuUtil().fieldEvent(inp, f);
                        }
                    }
                });
    }


    /**
     * Selected values to id string.
     *
     * @param matrix the matrix
     * @param values the selected values, separated by ';'
     * @param col    the column holding the values
     * @return the string
     */
    private String selectedValuesToId(Matrix matrix, String values, Column col) {
        if (StringUtils.isEmpty(values)) {
            return "";
        }

        // Values are matched exactly against the selector column code; a value with no matching
        // row is silently dropped, and an empty input gives "" before any split.
        Set<String> valuesSet = new HashSet<>(Arrays.asList(values.split(";")));
        return matrix.getData().getRows().stream()
                .filter(row -> row.get(col.getCode()) != null
                        && valuesSet.contains(row.get(col.getCode()).getTelbetixObject().getCodice())
                ).map(
                        row -> KetchupUtils.rebaseCell(row.get("ID"), 1, 0)
                ).collect(Collectors.joining(";"));
    }

    /**
     * Sets the input field selected value.
     *
     * @param inputField the input field
     * @param value      the value
     * @param inputPanel the InputPanel
     */
    @Override
    public void setInputFieldSelectedValue(InputField inputField, String value, InputPanel inputPanel) {

        // For J5 only the _SELROWS entry is changed; all other entries are re-formatted and kept,
        // each followed by ";".
        if (isJLJ5Field(inputField)) {
            StringBuilder sb = new StringBuilder();
            inputField.getTelbetixObjectList()
                    .stream()
                    .forEach(obj -> {
                        AssignmentList st = AssigmentExecutor.compile(obj.getCodice());
                        VariableAssignment var = st.getAssignment("_SELROWS");
                        if (var != null) { //se sono selrows
                            var.getVariableValue().setValue(value);
                            // The variable is set only when a _SELROWS entry exists, unlike the
                            // non-J5 branch, which always sets it.
                            setSelectedValuesVariable(inputField, value, inputPanel);
                        }
                        sb.append(st.format()).append(";");
                    });
            inputField.setValue(sb.toString());
        } else {
            inputField.setValue(value);
            setSelectedValuesVariable(inputField, value, inputPanel);
        }
    }


    /**
     * Imposta l'assignment del tipo var(expression)
     *
     * @param inputField il campo della tabella
     * @param value      il valore delle righe selezionate
     * @param inputPanel l'InputPanel che esegue l'assignment
     */
    private void setSelectedValuesVariable(InputField inputField, String value, InputPanel inputPanel) {
        TelbetixVariables vars = new TelbetixVariables();
        // Builds an expression such as "FLD_SELROWS(0;2)" for the panel to run as an assignment.
        vars.getComExpressions().add(inputField.getName() + "_SELROWS" + "(" + value + ")"); //inject l'expression
        inputPanel.executeAssignments(vars);
    }

    /**
     * Handles the input typed in a Ketchup Table cell
     *
     * @param inp        The UI inp component
     * @param fieldName  The main field name
     * @param rowId      cell row id
     * @param columnName cell column name
     * @param value      cell value
     * @param type       the input event type
     * @return the json response, empty if nothing to return
     */
    private String inputCellValue(InputPanel inp, String fieldName, String rowId, String columnName, String value, String type) {
        InputField inputField = inp.getTelbetixForm().getInputFieldByName(fieldName);
        if (inputField == null) {
            return "";
        }

        Matrix matrix = inp.getTblMatrix(inputField);
        if (matrix == null || matrix.getData() == null || matrix.getData().getRows() == null || matrix.getData().getRows().isEmpty()) {
            return "";
        }

        Cell cell = getMatrixCell(matrix, rowId, columnName);
        if (cell == null || cell.getCellCmp() == null) {
            return "";
        }

        switch (type) {
            case "autocomplete":
                if (Objects.toString(cell.getCellCmp().getTfk(), "").equals("FUN") && Objects.toString(cell.getCellCmp().getSfk(), "").equals("1")) {
                    String funStr = cell.getCellCmp().getPfk();
                    // quoteReplacement keeps "$" and "\" typed by the user from being read as
                    // regex group references.
                    funStr = funStr.replaceAll("\\[K1\\]", Matcher.quoteReplacement(value));
                    funStr = inp.buildAsString(funBuilder, inp.evaluateExpression(funStr));

                    String extValue = ExtensionsManager.getExtAttributeByName(cell.getCellCmp().getExt(), cell.getCellCmp().getGraphCompXmlAttribute() + "MinChars");

                    // Suggestions are returned only when a numeric MinChars extension exists and
                    // the typed text is at least that long, for example MinChars "3" with "ab"
                    // gives "".
                    if (StringUtils.isNotBlank(extValue) && StringUtils.isNumeric(extValue) && value.length() >= Integer.parseInt(extValue)) {
                        // The braces wrap the "data": fragment into a full JSON object for the
                        // client.
                        return "{" + getAutocompleteListJson(funStr, value) + "}";
                    } else {
                        return "";
                    }
                }
                break;

            default:
                break;
        }

        return "";
    }

    /**
     * Calls the TelbetixService to get the full list of autocomplete values for the field
     *
     * @param funStr the FUN to be called to load the list with autocomplete values
     * @param filter the filter string
     * @return the json with pair key/value
     */
    private String getAutocompleteListJson(String funStr, String filter) {

        TelbetixTable table = null;
        String currentFilter;
        if (filter != null) {
            currentFilter = filter.trim();
        } else {
            currentFilter = "";
        }
        // Always true, because currentFilter is never null here; the trimmed filter is not passed
        // to the FUN.
        if (currentFilter != null) {
            FUN fun = new FUNParser().parse(funStr);
            table = telbetixServiceGateway.get(TelbetixTable.class, fun);
        }

        return getFakeJsonForObjectsList(table, filter);
    }


    /**
     * Gets the data for autocomplete list
     *
     * @param table  the telbetix service response
     * @param filter the filter string
     * @return the autocomplete values
     */
    private String getFakeJsonForObjectsList(TelbetixTable table, String filter) {
        String s = "\"data\": ";

        ArrayList<KetchupListDTO.KetchupComponentListElementDTO> data = new ArrayList<KetchupListDTO.KetchupComponentListElementDTO>();
        KetchupListDTO.KetchupComponentListElementDTO item;
        String id, value;

        Jsonb jsonb = JsonbBuilder.create();

        if (table != null) {
            for (Row row : table.getRows()) {

                //col1/desc
                value = row.get("desc").getTelbetixObject().getCodice();
                id = row.get("cod").getTelbetixObject().getCodice();

                //no desc no cod
                if (org.apache.commons.lang.StringUtils.isBlank(id) || org.apache.commons.lang.StringUtils.isBlank(value)) {
                    continue;
                }

                item = new KetchupListDTO.KetchupComponentListElementDTO();
                item.setValue(value);
                item.setId(id);
                data.add(item);
            }
        }

        // With no table, or no usable rows, the result is "\"data\": []".
        s += jsonb.toJson(data);
        s += " ";

        return s;
    }

    /**
     * Updates a Tbl cell
     *
     * @param component  the UI inp component
     * @param fieldName  the Tbl field name
     * @param rowId      cell row id
     * @param columnName cell column name
     * @param value      the new cell value
     */
    @Override
    public void updateCellValue(TelbetixUIComponent component, String fieldName, String rowId, String columnName, String value) {
        InputPanel inp = (InputPanel) component;
        InputField inputField = inp.getTelbetixForm().getInputFieldByName(fieldName);
        if (inputField == null) {
            return;
        }

        boolean updated = false;
        boolean changedValue = false;

        String newCodeComplete = "";
        List<TelbetixObject> list = inputField.getTelbetixObjectList();
        String newCode = "";
        for (TelbetixObject obj : list) {
            // Flushes the previous entry's formatted text before this entry is processed; the
            // first pass appends "" because newCode starts empty.
            newCodeComplete += newCode;
            AssignmentList st = AssigmentExecutor.compile(obj.getCodice());
            newCode = st.format() + ";"; // format() fornisce la rappresentazione
            // Only the JL entry whose _ROWID matches the 1-based rowId is edited; newCode is
            // appended one iteration late, so the entry that is being rebuilt is added after the
            // loop rather than twice.
            if (st.getAssignment(ROW_ID_VAR_VALUE) != null && StringUtils.isNumeric(st.getAssignment(ROW_ID_VAR_VALUE).getVariableValue().getValue()) && st.getAssignment(ROW_ID_VAR_VALUE).getVariableValue().getValue().equals(rowId)) {
                VariableAssignment var = st.getAssignment(columnName);
                if (var == null) {
                    // When the column is missing from the matching entry, newCode already holds
                    // this entry unchanged, so it is still written back on the next iteration or
                    // after the loop.
                    continue;
                }
                // changedValue reflects only the last matching entry, so with several entries
                // sharing the same _ROWID an earlier real change can be masked by a later equal
                // value.
                changedValue = !var.getVariableValue().getValue().equals(value);
                var.getVariableValue().setValue(value); //set new value
                newCode = st.format() + ";"; // format() fornisce la rappresentazione
                updated = true;
            }
        }
        // Appends the last entry, which the loop never flushes; an empty list leaves
        // newCodeComplete as "".
        newCodeComplete += newCode;

        if (updated) {
            // Every entry ends with ";", so the stored value always carries a trailing separator,
            // for example "A(1);B(2);".
            inputField.setValue(newCodeComplete);
            getInpExuUtil().fieldEvent(inp, inputField);
        }
        if (changedValue) {
            //Fai partire l'azione di tipo a-OnCng
            Matrix matrix = inp.getTblMatrix(inputField);
            Cell cell = getMatrixCell(matrix, rowId, columnName);
            if (cell == null || cell.getCellCmp() == null) {
                return; // Nulla da fare
            }

            String extValue = ExtensionsManager.getExtAttributeByName(cell.getCellCmp().getExt(), cell.getCellCmp().getGraphCompXmlAttribute() + "OnCng");
            if (StringUtils.isNotBlank(extValue)) {
                // The two leading ";" give the OnCng text a new TelbetixObject string with two
                // leading empty parts before the action.
                inputPanelController.submit(inp, new TelbetixObject(";;" + extValue));
            }
        }
    }

    private Cell getMatrixCell(Matrix matrix, String rowId, String columnName) {
        if (matrix != null) {
            // rebaseCell(...,1,1) keeps the ID base unchanged, so rowId must already be 1-based,
            // as the rebase(rowId,0,1) calls in the event handlers make it; the first row with a
            // matching ID wins.
            Row row = matrix.getData().getRows().stream().filter(
                    r -> KetchupUtils.rebaseCell(r.get("ID"), 1, 1).equals(rowId)
            ).findFirst().orElse(null);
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


    /**
     * Gets the name of the extattribute containing the key used to group Tbl that must be in sync
     *
     * @param inputField the INP field
     * @return the field name
     */
    @Override
    public String getTblGrpKey(InputField inputField) {
        return inputField.getExtAttributeByName(InputPanel.TblExtKey.GrpKey.name());
    }


    /**
     * RESET delle righe selezionate
     *
     * @param inp       l'InputPanel
     * @param fieldName il nome del campo tabella
     */
    @Override
    public void resetSelectedRows(InputPanel inp, String fieldName) {

        InputField inputField = inp.getTelbetixForm().getInputFieldByName(fieldName);
        if (inputField == null) {
            return;
        }

        //Verifica che abbia un grpKey e in caso resetta tutte le inputField con lo stesso grpKey
        String groupTblKey = getTblGrpKey(inputField);

        // Without a GrpKey only this field is reset; with one, every cached Tbl field with the
        // same key is reset, including this one.
        if (StringUtils.isEmpty(groupTblKey)) {
            resetSelectedRows(inp, inputField);
            return; //no grpKey, esco
        }

        Map<String, Matrix> tbls = inp.getTblMatrix();
        for (String key : tbls.keySet()) {
            // Matrices are keyed by the field's secure id, not its name.
            inputField = inp.getTelbetixForm().getInputFieldBySecureId(key);
            if (inputField == null) {
                continue;
            }
            //verifica che abbia grpKey e resetta
            String lstr = inputField.getExtAttributeByName(InputPanel.TblExtKey.GrpKey.name());
            if (StringUtils.isNotEmpty(lstr) && lstr.equals(groupTblKey)) {
                resetSelectedRows(inp, inputField);
            }
        }
    }

    private void resetSelectedRows(InputPanel inp, InputField inputField) {
        setInputFieldSelectedValue(inputField, "", inp);
        getInpExuUtil().fieldEvent(inp, inputField);
    }


    /**
     * doppio click
     */
    @Override
    public void onKupTableRowDblClick() {
        manageRowInteraction(true);
    }

    /**
     * Executes the tbl onDbClick action
     *
     * @param comp      the InputPanel
     * @param tbl       the Tbl matrix
     * @param fieldName the Tbl field name
     * @param idColumn  the id column
     * @param idRows    the ids of the selected rows
     */
    private void executeTblRowEvent(InputPanel comp, Matrix tbl, String fieldName, String idColumn, String idRows) {

        //recuper la prima riga selezionata
        List<Row> selectedRows = getSelectedRows(tbl, idRows);
        // Only the first selected row in matrix order drives the action, and it stays as the
        // matrix's selected row.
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
        // With no DblClickCol extension the double click does nothing beyond the selection.
        if (StringUtils.isEmpty(dblClickActionContainerColName)) {
            return; //azioni default
        }

        Cell cell = tbl.getSelectedRow().get(dblClickActionContainerColName);
        if (cell == null || cell.getTelbetixObject() == null) {
            return;
        }

        inputPanelController.submit(comp, cell.getTelbetixObject());
    }

    /**
     * Gets the focused cell as [row,col]
     *
     * @param matrix the Tbl matrix
     * @return the focused cell, if any
     */
    @Override
    public String getJSFocusedCell(Matrix matrix) {
        if (matrix.getReadOnly()) {
            // A read-only matrix never reports focus; the string is inserted as two JavaScript
            // arguments.
            return "null, null";
        }
        String[] focusedCell = matrix.getData().getFocusedCell();
        return focusedCell == null ? "null, null" : "'" + focusedCell[0] + "','" + focusedCell[1] + "'";
    }
}
