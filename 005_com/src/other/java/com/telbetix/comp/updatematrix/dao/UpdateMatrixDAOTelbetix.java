package com.telbetix.comp.updatematrix.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.comp.api.ComponentDAO;
import com.telbetix.comp.inputpanel.dao.InputPanelTelbetixTableDAO;
import com.telbetix.util.TelbetixToXMLUtils;

import it.zenviro.comp.updatematrix.UpdateMatrix;
import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.ConversionException;
import it.zenviro.transformer.layout.FUNToLayouts;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.FUNToInputPanelInit;
import it.zenviro.transformer.smeupobj.input.FUNToInputPanelSetup;
import it.zenviro.transformer.smeupobj.input.FUNToInputPanelUpdate;
import it.zenviro.transformer.smeupobj.input.FormPlaceHolder;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.smeupobj.input.InputFieldGroup;
import it.zenviro.transformer.smeupobj.input.InputFieldGroupFormTransformer;
import it.zenviro.transformer.smeupobj.input.InputFieldPlaceHolder;
import it.zenviro.transformer.smeupobj.input.InputFieldTelbetixTable;
import it.zenviro.transformer.table.FUNToTelbetixTable;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.form.InputPanelRequest;
import it.zenviro.transformer.table.form.InputPanelResponse;
import it.zenviro.transformer.table.form.TelbetixForm;
import it.zenviro.transformer.table.form.TelbetixFormTable;
import it.zenviro.util.TelbetixID;
import it.zenviro.webapp.telbetix.model.dao.impl.conf.FUNProvider;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.xml.stream.FactoryConfigurationError;

/**
 * Holds no per-matrix state itself: everything lives on the UpdateMatrix passed in, and the
 * injected provider only supplies command templates.
 */
public class UpdateMatrixDAOTelbetix extends AbstractComponentDAO<UpdateMatrix> implements UpdateMatrixDAO {

    private static final long serialVersionUID = 1L;

    /**
     * Each constant's code becomes argument {0} of the input_panel template.
     */
    private enum Operation {
        INIT("*INIT"),
        UPDATE("*UPDATE"),
        SETUP("*SETUP"),
        CHECK("*CHECK"),
        EXIT("*EXIT");

        private final String type;

        private Operation(String type){
            this.type = type;
        }

        String getType(){
            return this.type;
        }
    }

    private static final Logger LOGGER = Logger.getLogger(UpdateMatrixDAOTelbetix.class.getName());

    /**
     * Maps template keys such as "input_panel", "prototype_xml" and "layout_handler" to
     * MessageFormat patterns.
     */
    @Inject
    private FUNProvider webUpFUNProvider;

    /**
     * Builds one row with an entry for every column. Each value is a TelbetixObject made from the
     * column's canonical form followed by ";".
     */
    private static void addEmptyRow(TelbetixTable table) {
        // Collectors.toMap throws IllegalStateException if two columns share a code, so column
        // codes must be unique for an empty table to get its placeholder row.
        table.addRow((Map) table.getColumns().stream().collect(Collectors.toMap(c -> c.getCode(), c -> new TelbetixObject(
                c.getCanonicalForm() + ";"))));
    }

    /**
     * Clones the structure of a form.
     */
    private static TelbetixForm cloneForm(TelbetixForm from) {
        // Only names are copied, so every other property of the clone starts null; mergeForm skips
        // nulls, so only what the server fills in later reaches the real rows.
        TelbetixForm to = new FormPlaceHolder();
        for (InputField f : from.getInputFieldList()) {
            InputFieldPlaceHolder p = new InputFieldPlaceHolder();
            p.setName(f.getName());
            to.getInputFieldList().add(p);
        }
        return to;
    }

    private static List<TelbetixForm> createInputRows(TelbetixTable table) {
        List<TelbetixForm> forms = new ArrayList<>();
        for (int i = 0; i < table.getRows().size(); i++) {
            // Form i is built from the table and index i, so the input rows line up one-to-one
            // with the table rows.
            TelbetixForm form = new TelbetixFormTable(table, i);
            forms.add(form);
        }
        return forms;
    }

    /**
     * Merges data from a prototype input form
     *
     * @param formFrom
     * @param matrix
     */
    private static void mergeForm(TelbetixForm formFrom, UpdateMatrix matrix) {

        // With no prototype fields the matrix-level flags below are left untouched as well.
        if (formFrom.getInputFieldList() == null || formFrom.getInputFieldList().isEmpty()) {
            return;
        }

        // Each prototype field is applied to the same-named field in every input row; with 3 rows
        // and 2 fields that is 6 lookups, and a name missing from a row is logged and skipped for
        // that row only.
        for (InputField fieldFrom : formFrom.getInputFieldList()) {
            for (TelbetixForm formTo : matrix.getInputRows()) {
                InputField fieldTo = formTo.getInputFieldByName(fieldFrom.getName());
                if (fieldTo == null) {
                    LOGGER.log(Level.SEVERE, "Field {0} not found in original input panel", fieldFrom.getName());
                    continue;
                }
                // null values leave the original untouched
                if (null != fieldFrom.getComboFun()) {
                    fieldTo.setComboFun(fieldFrom.getComboFun());
                }
                if (null != fieldFrom.getMessage()) {
                    fieldTo.setMessage(fieldFrom.getMessage());
                }
                if (null != fieldFrom.getIO()) {
                    fieldTo.setIO(fieldFrom.getIO());
                }
                if (null != fieldFrom.getUseAs()) {
                    fieldTo.setUseAs(fieldFrom.getUseAs());
                }
                if (null != fieldFrom.getObb()) {
                    fieldTo.setObb(fieldFrom.getObb());
                }
                if (null != fieldFrom.getCtl()) {
                    fieldTo.setCtl(fieldFrom.getCtl());
                }
                if (null != fieldFrom.getComboValues()) {
                    fieldTo.setComboValues(fieldFrom.getComboValues());
                }
                if (null != fieldFrom.getValue()) {
                    fieldTo.setValue(fieldFrom.getValue());
                }
                if (null != fieldFrom.getAutoEnter()) {
                    fieldTo.setAutoEnter(fieldFrom.getAutoEnter());
                }
            }
            // These matrix-level settings sit inside the field loop, so they are set once per
            // prototype field with the same value, and only when there is at least one field.
            if (formFrom.getInitRow() != null) {
                matrix.setAutoInit(formFrom.getInitRow());
            }
            if (formFrom.updateEnabled() != null) {
                matrix.setUpdateEnabled(formFrom.updateEnabled());
            }
            if (formFrom.insertEnabled() != null) {
                matrix.setInsertEnabled(formFrom.insertEnabled());
            }
            if (formFrom.deleteEnabled() != null) {
                matrix.setDeleteEnabled(formFrom.deleteEnabled());
            }
        }
    }

    private FUNProvider getWebUpFUNProvider() {
        return webUpFUNProvider;
    }

    /**
     * Executes the *INIT method.
     *
     * @param conn
     * @param matrix
     */
    private void init(Connection conn, UpdateMatrix matrix) {
        // See if Init is needed
        if (!matrix.hasUpdateService() || !matrix.isInsertEnabled()) {
            // *INIT runs only when an update service exists and inserting is allowed.
            return;
        }
        LOGGER.info("*INIT called on " + matrix.getKey());
        matrix.addExtendedDebug("*INIT called on : " + matrix.getKey());
        String instanceId = matrix.getServiceInstanceId();
        if (instanceId == null) {
            instanceId = TelbetixID.nextUUID();
            matrix.setServiceInstanceId(instanceId);
        }

        String updSvc = resolveExpression(matrix, matrix.getUpdSvc());

        // Argument {4}, the XML payload, is empty for *INIT; {1}, {2} and {5} are resolved against
        // the matrix before formatting.
        String fun = MessageFormat.format(getWebUpFUNProvider().getFUN("input_panel"), Operation.INIT.getType(), updSvc, resolveExpression(matrix, matrix.getUpdPar()), instanceId,
                "", resolveExpression(matrix, matrix.getUpdExt()));
        matrix.addExtendedDebug("Using fun: " + fun);
        matrix.addExtendedDebug("Resolved as: " + fun);
        FUNToInputPanelInit funToInputPanelInit = new FUNToInputPanelInit();
        funToInputPanelInit.setConnection(conn);
        // The first input row serves as prototype; loadMatrix guarantees at least one row by
        // adding a placeholder row to an empty table.
        TelbetixForm clone = cloneForm(matrix.getInputRows().get(0));
        // The response is used only for debug output; the clone handed to transform is what
        // mergeForm then spreads over every row.
        InputPanelResponse response = funToInputPanelInit.transform(fun, clone);
        matrix.addExtendedDebug("Response from server: " + response.getDebugInfo());
        matrix.addExtendedDebug("Read as: " + response);
        mergeForm(clone, matrix);
        // submit accepts an insert only when insert mode is on and inserting is enabled, so this
        // puts the matrix into insert mode.
        matrix.setInsertMode(true);
        matrix.addExtendedDebug("Resulting input panel is: " + matrix);
    }

    private void layout(Connection conn, UpdateMatrix updateMatrix) {
        // Get layouts from layoutname
        String layoutName = updateMatrix.getLayoutName();
        // Layouts are skipped when no layout name is set or when the request's DEVICETYPE variable
        // is "P".
        if (null != layoutName && !layoutName.isEmpty() && !"P".equals(updateMatrix.getWebup().getVariables().get("*Request.DEVICETYPE"))) {

            updateMatrix.getInputRows().forEach(telbetixForm -> {
                String fun;
                // A name of the form "scp;sec" selects the prototype_xml template with two
                // arguments; only the first two parts are used, so "A;B;C" gives scp "A" and sec
                // "B".
                if (layoutName.contains(";")) {
                    String scp = layoutName.split(";")[0];
                    String sec = layoutName.split(";")[1];
                    fun = MessageFormat.format(webUpFUNProvider.getFUN("prototype_xml"), scp, sec);
                } else {
                    fun = MessageFormat.format(webUpFUNProvider.getFUN("layout_handler"), layoutName);
                }
                try {

                    // A new transformer is built per form because its content transformer is bound
                    // to that form.
                    FUNToLayouts<InputFieldGroup> fUNToLayouts = new FUNToLayouts<>();
                    fUNToLayouts.setConnection(conn);
                    fUNToLayouts.setContentTransformer(new InputFieldGroupFormTransformer(telbetixForm));
                    telbetixForm.setLayouts(fUNToLayouts.transform(fun));
                    updateMatrix.addExtendedDebug("******LAYOUT CALLED :" + layoutName);
                    updateMatrix.addExtendedDebug("******XML From Layout :" + fUNToLayouts.getDebugInfo());
                } catch (FactoryConfigurationError ex) {
                    // Only FactoryConfigurationError is caught here; other failures propagate out
                    // of loadMatrix, whose finally still closes the connection.
                    Logger.getLogger(InputPanelTelbetixTableDAO.class.getName()).log(Level.SEVERE, null, ex);
                }

            });
        }
    }

    private UpdateMatrix loadMatrix(UpdateMatrix um, String funToLauch) {

        String instanceId = um.getServiceInstanceId();
        if (instanceId == null) {
            instanceId = TelbetixID.nextUUID();
            um.setServiceInstanceId(instanceId);
        }

        Connection conn = null;

        try {
        // This connection serves *SETUP, layouts and *INIT; loadTelbetixTable opens and closes its
        // own.
        conn = getConnection(funToLauch);
        TelbetixTable table = loadTelbetixTable(funToLauch);
        if (table == null) {
            // A null table means the load failed; the matrix is returned without title, data or
            // rows being touched.
            return um;
        }
        um.setTitle(resolveExpression(um, um.getOTitle()));
        boolean forceInsert = false;
        if (table.getRows().isEmpty()) {
            // An empty result gets one placeholder row so there is a form to act as prototype, and
            // forceInsert makes the load end with *INIT.
            forceInsert = true;
            addEmptyRow(table);
        }
        um.setData(table);
        um.setInputRows(createInputRows(table));

        applySetup(um, table.getSetup());

        ComponentDAO.applyUIPopup(um, table.getUIPopup());

        if (table.getVariables() != null) {
            // Assignments run before *SETUP, so setup and later expressions see these variables.
            um.executeAssignments(table.getVariables());
        }
        List<TelbeTixMessage> sml = table.getMessages();
        if (sml != null) {
            for (TelbeTixMessage s : sml) {
                sendMessage(um, s);
            }
        }

        // Get setup
        setup(conn, um);

        // Apply edit props to all forms
        for (TelbetixForm telbetixForm : um.getInputRows()) {
            // Done after *SETUP because mergeForm may have changed the matrix's edit flags;
            // without an update service the forms keep their own settings.
            if (um.hasUpdateService()) {
                telbetixForm.setUpdateEnabled(um.isUpdateEnabled());
                telbetixForm.setInsertEnabled(um.isInsertEnabled());
                telbetixForm.setDeleteEnabled(um.isDeleteEnabled());
            }
        }

        // Get layouts
        layout(conn, um);

        if (forceInsert && um.isInsertEnabled()) {
            // Runs after layouts and only for the placeholder-row case, leaving the matrix in
            // insert mode.
            init(conn, um);
        }

        return um;
        } finally {
            if (null != conn) {
                conn.close();
            }
        }
    }

    /**
     * Returns null when the conversion fails; the connection is closed on every path.
     */
    private TelbetixTable loadTelbetixTable(String fun) {
        FUNToTelbetixTable funToTable = new FUNToTelbetixTable();
        TelbetixTable table = null;
        Connection conn = null;
        try {
            conn = getConnection(fun);
            funToTable.setConnection(conn);
            table = funToTable.transform(fun);
        } catch (ConversionException ce) {
            LOGGER.log(Level.SEVERE, ce.getMessage());
            return table;
        } finally {
            if (null != conn) {
                conn.close();
            }
        }
        return table;
    }

    @Override
    protected UpdateMatrix reload(UpdateMatrix component, String funToLauch) {
        return loadMatrix(component, funToLauch);
    }

    /**
     * Executes the *SETUP method.
     *
     * @param conn
     * @param matrix
     */
    private void setup(Connection conn, UpdateMatrix matrix) {
        if (!matrix.hasUpdateService()) {
            return;
        }

        LOGGER.info("*SETUP called on " + matrix.getKey());
        matrix.addExtendedDebug("*SETUP called on : " + matrix.getKey());

        String instanceId = matrix.getServiceInstanceId();
        if (instanceId == null) {
            instanceId = TelbetixID.nextUUID();
            matrix.setServiceInstanceId(instanceId);
        }
        // The matrix's debug info is passed as argument {4}, the XML payload, of the *SETUP call.
        String xml = matrix.getDebugInfo();
        String updSvc = resolveExpression(matrix, matrix.getUpdSvc());

        String fun = MessageFormat.format(getWebUpFUNProvider().getFUN("input_panel"), Operation.SETUP.getType(), updSvc, resolveExpression(matrix, matrix.getUpdPar()), instanceId, xml,
                resolveExpression(matrix, matrix.getUpdExt()));
        matrix.addExtendedDebug("Using fun: " + fun);
        matrix.addExtendedDebug("Resolved as: " + fun);
        FUNToInputPanelSetup funToInputPanel = new FUNToInputPanelSetup();
        TelbetixForm clone = cloneForm(matrix.getInputRows().get(0));
        funToInputPanel.setConnection(conn);
        InputPanelResponse response = funToInputPanel.transform(fun, clone);
        matrix.addExtendedDebug("Response from server: " + response.getDebugInfo());
        matrix.addExtendedDebug("Read as: " + response);
        mergeForm(clone, matrix);
        matrix.addExtendedDebug("Resulting input panel is: " + matrix);
    }

    @Override
    public InputPanelResponse submit(TelbetixForm form, UpdateMatrix matrix) {

        InputPanelResponse response = null;
        // Proceeds only with an update service and at least one mode that is both enabled and
        // active; for example, insert enabled but not in insert mode, with the other modes off,
        // returns null without any call.
        if (!matrix.hasUpdateService() || !(matrix.isUpdateEnabled() && matrix.isUpdateMode() || matrix.isInsertEnabled() && matrix.isInsertMode() || matrix.isDeleteEnabled() && matrix.isDeleteMode())) {
            return response;
        }
        LOGGER.log(Level.INFO, "*UPDATE called on {0}", form);
        InputPanelRequest req = new InputPanelRequest();
        req.setAfter(new LinkedList<InputField>());
        req.setBefore(new LinkedList<InputField>());
        // The checks are not exclusive, so if several mode flags are set the later one wins: V
        // over A over I.
        if (form.isInInsertMode()) {
            req.setOperation("I");
        }
        if (form.isInDeleteMode()) {
            req.setOperation("A");
        }

        if (form.isInUpdateMode()) {
            req.setOperation("V");
        }

        // The before list gets every field with its old value; the after list gets only modified
        // fields with their new value.
        for (InputField ifi : form.getInputFieldList()) {

            InputField fieldBefore = new InputFieldPlaceHolder();
            InputField fieldAfter = new InputFieldPlaceHolder();
            fieldBefore.setName(ifi.getName());
            fieldBefore.setValue(ifi.getOldValue());
            req.getBefore().add(fieldBefore);
            if (ifi.isModified()) {

                fieldAfter.setName(ifi.getName());
                fieldAfter.setValue(ifi.getValue());
                req.getAfter().add(fieldAfter);

            }
        }
        // nothing to send unless deleting or some field changed
        if (!form.isInDeleteMode()) {
            if (req.getAfter().isEmpty()) {
                return null;
            }
        }

        // The row index is read from the first field only, so the form must have at least one
        // field and that field must be an InputFieldTelbetixTable; otherwise this line throws before
        // any call is made.
        req.setIndex(((InputFieldTelbetixTable) form.getInputFieldList().get(0)).getIndex());
        String xml = null;
        try {
            // Serialization failures are printed and not rethrown, so the call continues with xml
            // still null.
            xml = TelbetixToXMLUtils.requestToTelbetixXML(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The instance id is read, not created, here; it comes from an earlier load or *SETUP.
        String instanceId = matrix.getServiceInstanceId();
        String updSvc = resolveExpression(matrix, matrix.getUpdSvc());
        String fun = MessageFormat.format(getWebUpFUNProvider().getFUN("input_panel"), Operation.UPDATE.getType(), updSvc, resolveExpression(matrix, matrix.getUpdPar()), instanceId, xml,
                resolveExpression(matrix, matrix.getUpdExt()));
        matrix.addExtendedDebug("*UPDATE: Updating INPUT PANEL with FUN: " + fun);
        matrix.addExtendedDebug("Resolved as: " + fun);

        FUNToInputPanelUpdate funToInputPanelUpdate = new FUNToInputPanelUpdate();
        Connection conn = null;

        try {
            conn = getConnection(fun);
            funToInputPanelUpdate.setConnection(conn);
            response = funToInputPanelUpdate.transform(fun, form);
            matrix.addExtendedDebug("Response for *UPDATE is: " + response.getDebugInfo());
            matrix.addExtendedDebug("Read as: " + response);
            response.getMessages().stream().forEach(m -> sendMessage(matrix, m));
            // After an accepted update each current value becomes the old value, so the next
            // submit sends it as the before image.
            if (response.isUpdate()) {

                for (InputField ifi : form.getInputFieldList()) {
                    ifi.setOldValue(ifi.getValue());
                }

            }
        } catch (ConversionException ce) {
            // A conversion failure is logged and response stays null unless transform had already
            // returned.
            LOGGER.log(Level.SEVERE, ce.getMessage());
        } finally {
            if (null != conn) {
                conn.close();
            }
        }
        // Null means the preconditions failed, nothing changed, or the conversion failed.
        return response;
    }
}
