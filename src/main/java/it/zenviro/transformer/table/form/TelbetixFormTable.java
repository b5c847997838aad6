/*
 * Presents one row of a wrapped table as an editable form. The constructor stores the row position
 * as indexKey and builds one input field per column, using all columns or only the visible ones as
 * the input data context asks; each field is bound to this form and carries the same row index.
 * The rest of the state is flags, MDV strings, commands and layouts that callers set and read,
 * mostly copied from setup answers. reloadTelbetixTable swaps the wrapped table and rebuilds the
 * fields only when told to, so fields survive a data refresh unless the layout changes.
 */
package it.zenviro.transformer.table.form;

import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.InputButton;
import it.zenviro.transformer.smeupobj.input.InputDataContext;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.smeupobj.input.InputFieldGroup;
import it.zenviro.transformer.smeupobj.input.InputFieldTelbetixTable;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.TelbetixTableWrapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Form costruito sulle colonne di uno TelbetixTable
 */
public class TelbetixFormTable extends TelbetixTableWrapper implements TelbetixForm {

    private String mdvStr;
    private String mdvCon;
    private String mdvId;
    private String mdvDesc;
    private static final long serialVersionUID = 1L;

    /**
     * Package-visible and null until the constructor runs initInputFieldList; each rebuild
     * replaces the list with a new one, so references held to the old list or its fields stop
     * reflecting the form.
     */
    List<InputField> inputFields = null;
    private List<InputButton> commands = new LinkedList<>();

    private boolean insertEnabled = false;
    private boolean updateEnabled = false;
    private boolean deleteEnabled = false;
    private boolean checkEnabled = false;
    private boolean initRow = false;
    private boolean insertMode = false;
    private boolean deleteMode = false;

    /**
     * alwaysUpdate starts true while every other flag starts false; setup answers can overwrite
     * any of them.
     */
    private boolean alwaysUpdate = true;
    private boolean autoInsert = false;

    private boolean readOnly = false;

    private String debugInfo;
    
    private List<NodeLayout<InputFieldGroup>> layouts;
    /**
     * Position of the form's row in the wrapped table's rows; getDataRowId reads the row at this
     * position.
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
	 * The index is stored before the fields are built, so indexKey and each field carry the same
	 * row position.
	 */
	public TelbetixFormTable(TelbetixTable telbetixTable, int index, InputDataContext idc) {
		super(telbetixTable);
		this.indexKey=index;
		initInputFieldList(index, idc);
	}

    @Override
    public Boolean deleteEnabled() {
        return deleteEnabled;
    }

    @Override
    public List<InputButton> getCommands() {
        return commands;
    }

    @Override
    public String getDebugInfo() {
        // Until a debug string is set, the wrapped table's own debug info is returned; setting
        // null restores that fallback.
        if (debugInfo == null) {
            return getWrapped().getDebugInfo();
        }
        return debugInfo;
    }

    @Override
    public Boolean getInitRow() {
        return initRow;
    }

    @Override
    public InputField getInputFieldByName(String inputFieldName) {
        // Linear scan that returns the first field whose name equals the argument, or null when
        // none does; a null name throws, since equals is called on it.
        InputField inputField = null;
        for (Iterator<InputField> iterator = getInputFieldList().iterator(); iterator.hasNext();) {
            inputField = iterator.next();
            if (inputFieldName.equals(inputField.getName())) {
                break;
            } else {
                inputField = null;
            }
        }
        return inputField;
    }

    @Override
    public List<InputField> getInputFieldList() {
        return this.inputFields;
    }

    @Override
	public List<NodeLayout<InputFieldGroup>> getLayouts() {
		return layouts;
	}

	@Override
    public InputField getPreviousField(InputField field) {
        // Returns the field just before the one with the same name, in list order. With fields A,
        // B, C: B gives A, and A gives null. A name not in the list runs the loop to the end and
        // gives C. A null argument gives null.
        InputField prevField = null;
        if (null != field) {
            for (Iterator<InputField> iterator = this.getInputFieldList().stream().iterator(); iterator.hasNext();) {
                InputField actualField = iterator.next();
                if (field.getName().equals(actualField.getName())) {
                    break;
                }
                prevField = actualField;
            }
        }
        return prevField;
    }

    @Override
    public List<InputField> getVisibleInputFields() {
        // Builds a new list on each call, so changes to the returned list do not touch the form's
        // fields.
        return (this.getInputFieldList().stream().filter(f -> !f.isHidden()).collect(Collectors.toList()));
    }

    private void initInputFieldList(int index, InputDataContext idc) {
        // The fields follow the column order of the chosen iterator.
        inputFields = new ArrayList<>();
        Iterator<Column> iterator;
        if (idc.showOnlyVisibleColumns()) {
            iterator = getVisibleColumns().iterator();
        } else {
            iterator = getColumns().iterator();
        }
        while (iterator.hasNext()) {
            Column column = iterator.next();
            InputField inputField = new InputFieldTelbetixTable(this);
            inputField.setIndex(index);
            inputField.setName(column.getCode());
            // The value present at build time is kept as the old value; the update answer compares
            // incoming values against it to decide whether to drop a field's description and
            // objects.
            inputField.setOldValue(inputField.getValue());
            inputField.setInputDataContext(idc);
            inputField.setTfk(column.getTfk());
            inputField.setPfk(column.getPfk());
            inputField.setSfk(column.getSfk());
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
        // Derived rather than stored: true whenever neither insert nor delete mode is set, so
        // turning on insert mode makes this false with no call here.
        return !isInInsertMode() && !isInDeleteMode();
    }

    @Override
    public boolean isMultiFormat() {
        // Only two or more layouts count; a null list or a single layout gives false.
        return getLayouts() != null && getLayouts().size() > 1;
    }

    @Override
    public boolean isReadOnly() {
        return this.readOnly;
    }

    public void reloadTelbetixTable(TelbetixTable telbetixTable, int index, InputDataContext idc, boolean reloadLayout) {
        // The new table is wrapped first so that a rebuild reads its columns. Without reloadLayout
        // the existing fields are kept along with their old values. indexKey is not changed here
        // in either case; only rebuilt fields get the new index.
        this.setWrapped(telbetixTable);
        if (reloadLayout){
        	initInputFieldList(index, idc);
        }
    }

    @Override
    public Boolean isAutoInsert() {
        return autoInsert;
    }

    @Override
    public void setAutoInsert(boolean autoInsert) {
        this.autoInsert = autoInsert;
    }

    @Override
    public void setAlwaysUpdate(boolean alwaysUpdate) {
        this.alwaysUpdate = alwaysUpdate;
    }

    @Override
    public void setCommands(List<InputButton> commands) {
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
    public String toString() {
        return "TelbetixFormImplTable{" + "inputFields=" + inputFields + ", insertEnabled=" + insertEnabled + ", updateEnabled=" + updateEnabled + ", deleteEnabled=" + deleteEnabled + ", autoInit=" + initRow + ", insertMode=" + insertMode + ", debugInfo=" + debugInfo + '}';
    }

    @Override
    public Boolean updateEnabled() {
        return updateEnabled;
    }

	@Override
	public String getXml() {
		// The XML is the wrapped table's grid, not something built from the form's fields.
		return getWrapped().getGrid();
	}

	@Override
	public int getDataRowId() {
		// Returns the numeric ID of the row at indexKey as an int. It returns -1 when rows are
		// absent, the row is null, the row has no ID entry, or the ID is not a number.
		if (null != this.getRows() 
			&& null != this.getRows().get(getIndexKey())
			&& null != ((Map)this.getRows().get(getIndexKey())).get("ID") 
			&& ((TelbetixObject)((Map)this.getRows().get(getIndexKey())).get("ID")).isNumber()){
			return ((TelbetixObject)((Map)this.getRows().get(getIndexKey())).get("ID")).asNumber().intValue();
		}
		return -1;
	}

    @Override
    public String getMdvStr() {
        return mdvStr;
    }

    @Override
    public void setMdvStr(String mdvStr) {
        this.mdvStr = mdvStr;
    }

    @Override
    public String getMdvCon() {
        return mdvCon;
    }

    @Override
    public void setMdvCon(String mdvCon) {
        this.mdvCon = mdvCon;
    }

    @Override
    public String getMdvId() {
        return mdvId;
    }

    @Override
    public void setMdvId(String mdvId) {
        this.mdvId = mdvId;
    }

    @Override
    public String getMdvDesc() {
        return mdvDesc;
    }

    @Override
    public void setMdvDesc(String mdvDesc) {
        this.mdvDesc = mdvDesc;
    }

    @Override
    public Boolean checkEnabled() {
        return checkEnabled;
    }

    @Override
    public void setCheckEnabled(boolean checkEnabled) {
        this.checkEnabled = checkEnabled;
    }
}
