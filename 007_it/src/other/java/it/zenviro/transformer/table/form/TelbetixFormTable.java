/*
 * Wraps a TelbetixTable as an editable form: it builds one input field per column of the table and
 * keeps the form's own state (enabled operations, current mode, read-only flag, commands, layouts
 * and debug text). Columns flagged as multi-valued get a MultiValuesInput and all others an
 * InputFieldTelbetixTable, each bound back to this form with the same index and data context.
 * reloadTelbetixTable swaps in a new table and rebuilds the field list from its columns, while the
 * flags, commands and layouts set on this form stay as they were.
 */
package it.zenviro.transformer.table.form;

import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.InputDataContext;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.smeupobj.input.InputFieldGroup;
import it.zenviro.transformer.smeupobj.input.InputFieldTelbetixTable;
import it.zenviro.transformer.smeupobj.input.MultiValuesInput;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.TelbetixTableWrapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Dynamic table object.
 *
 */
public class TelbetixFormTable extends TelbetixTableWrapper implements TelbetixForm {

    private static final long serialVersionUID = 1L;

    List<InputField> inputFields = null;

    // Comandi con tasti funzionali e azioni
    private List<TelbetixObject> commands = new LinkedList<>();

    /**
     * Abilita ad aggiungere una riga
     */
    private boolean insertEnabled = false;
    /**
     * Abilita ad aggiornare una riga
     */
    private boolean updateEnabled = false;
    /**
     * Abilita a richiedere l'eliminazione di una riga
     */
    private boolean deleteEnabled = false;
    /**
     * Predisporre i valori di default nella tabella per poter eseguire comandi per l'inserimento.
     */
    private boolean initRow = false;
    /**
     * Inserimento (true) o aggiornamento (false)
     */
    private boolean insertMode = false;
    /**
     * Cancellazione (true)
     */
    private boolean deleteMode = false;
    /**
     * Esegui ancora l'update anche se non ci sono differenze.
     */
    private boolean alwaysUpdate = false;
    /**
     * Modalita' di sola lettura.
     */
    private boolean readOnly = false;
    private String debugInfo;
    private List<NodeLayout<InputFieldGroup>> layouts;

    /**
     * Set by the constructor and by setIndexKey only; reloadTelbetixTable passes its index to the
     * new fields but leaves this value unchanged.
     */
    private int indexKey;

    @Override
    public int getIndexKey() {
        return indexKey;
    }

    public void setIndexKey(int indexKey) {
        this.indexKey = indexKey;
    }

    /**
     * The wrapped table is set first, then indexKey is stored, then the fields are built from its
     * columns, each field getting the same index and context.
     */
    public TelbetixFormTable(TelbetixTable telbetixTable, int index, InputDataContext idc) {
        super(telbetixTable);
        indexKey = index;
        initInputFieldList(index, idc);
    }

    @Override
    public Boolean deleteEnabled() {
        return deleteEnabled;
    }

    @Override
    public List<TelbetixObject> getCommands() {
        return commands;
    }

    @Override
    public String getDebugInfo() {
        // A debug text set on the form takes precedence; while none is set, the wrapped table's
        // debug info is returned.
        if (debugInfo == null) {
            return this.getWrapped().getDebugInfo();
        }
        return debugInfo;
    }

    @Override
    public Boolean getInitRow() {
        return initRow;
    }

    /**
     * @param inputFieldName
     * @return null se non lo trova
     */
    @Override
    public InputField getInputFieldByName(String inputFieldName) {
        // Linear scan in list order: inputField is reset to null after each non-matching element,
        // so the result is the first field whose name matches, or null when none does; the
        // argument must not be null because equals is called on it.
        Iterator<InputField> iterator;
        InputField inputField = null;
        iterator = getInputFieldList().iterator();
        while (iterator.hasNext()) {
            inputField = iterator.next();
            if (inputFieldName.equals(inputField.getName())) {
                break;
            }
            inputField = null;
        }
        return inputField;
    }

    @Override
    public List<InputField> getInputFieldList() {
        return inputFields;
    }

    @Override
    public List<NodeLayout<InputFieldGroup>> getLayouts() {
        return layouts;
    }

    /**
     *
     * @return una lista di InputField non hidden
     */
    @Override
    public List<InputField> getVisibleInputFields() {
        // Builds a new list in field order that skips fields whose IO code is "H"; every field
        // must have a non-null IO code, since equals is called on it.
        List<InputField> vf = new LinkedList<>();
        getInputFieldList().stream().
                filter((f) -> (!f.getIO().equals("H"))).
                forEach((f) -> {
                    vf.add(f);
                });

        return vf;
    }

    private void initInputFieldList(int index, InputDataContext idc) {
        // A new list replaces the old one, so on reload the previous fields are discarded rather
        // than merged.
        inputFields = new ArrayList<>();
        Iterator<Column> iterator;
        Column column;
        iterator = getColumns().iterator();
        while (iterator.hasNext()) {
            column = iterator.next();

            InputField inputField;
            if (column.isMultiValues()) {
                inputField = new MultiValuesInput(this);
            } else {
                inputField = new InputFieldTelbetixTable(this);
            }
            inputField.setIndex(index);

            inputField.setName(column.getCode());
            // Captures the value the field reports once its name is set, so each newly built field
            // starts with its old value equal to that value.
            inputField.setOldValue(inputField.getValue());
            inputField.setInputDataContext(idc);
            inputFields.add(inputField);
        }
    }

    @Override
    public Boolean insertEnabled() {
        return insertEnabled;
    }

    @Override
    public Boolean isAlwaysUpdate() {
        return alwaysUpdate;
    }

    @Override
    public Boolean isInDeleteMode() {
        return deleteMode;
    }

    @Override
    public Boolean isInInsertMode() {
        return insertMode;
    }

    @Override
    public Boolean isInUpdateMode() {
        // Update mode has no field of its own: it is true only when neither the insert flag nor
        // the delete flag is set.
        return !isInInsertMode() && !isInDeleteMode();
    }

    @Override
    public boolean isMultiFormat() {
        // True only with two or more layouts; a null list or a single layout counts as one format.
        return getLayouts() != null && getLayouts().size() > 1;
    }

    /**
     * Ricevo un nuovo TelbetixTable ma faccio conservare la struttura interna del form
     *
     * @param telbetixTable
     * @param index
     * @param idc
     */
    public void reloadTelbetixTable(TelbetixTable telbetixTable, int index, InputDataContext idc) {
        // The new table must be in place before the fields are rebuilt, because initInputFieldList
        // reads the columns it exposes.
        setWrapped(telbetixTable);
        initInputFieldList(index, idc);
    }

    @Override
    public void setAlwaysUpdate(boolean alwaysUpdate) {
        this.alwaysUpdate = alwaysUpdate;
    }

    @Override
    public void setCommands(List<TelbetixObject> commands) {
        this.commands = commands;
    }

    @Override
    public void setDebugInfo(String debugInfo) {
        this.debugInfo = debugInfo;
    }

    @Override
    public void setDeleteEnabled(boolean deleteEnabled) {
        this.deleteEnabled = deleteEnabled;
    }

    @Override
    public void setInDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }

    @Override
    public void setInInsertMode(boolean insertMode) {
        this.insertMode = insertMode;
    }

    @Override
    public void setInitRow(boolean initRow) {
        this.initRow = initRow;
    }

    @Override
    public void setInsertEnabled(boolean insertEnabled) {
        this.insertEnabled = insertEnabled;
    }

    @Override
    public void setLayouts(List<NodeLayout<InputFieldGroup>> layouts) {
        this.layouts = layouts;
    }

    @Override
    public void setUpdateEnabled(boolean updateEnabled) {
        this.updateEnabled = updateEnabled;
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    @Override
    public boolean isReadOnly() {
        return readOnly;
    }

    @Override
    public String toString() {
        // The label "autoInit" prints initRow; commands, layouts, readOnly, alwaysUpdate and
        // deleteMode are not included.
        return "TelbetixFormImplTable{" + "inputFields=" + inputFields + ", insertEnabled=" + insertEnabled + ", updateEnabled=" + updateEnabled
                + ", deleteEnabled=" + deleteEnabled + ", autoInit=" + initRow + ", insertMode=" + insertMode + ", debugInfo=" + debugInfo + '}';
    }

    @Override
    public Boolean updateEnabled() {
        return updateEnabled;
    }

}
