/*
 * Holds a form's input fields, messages, setup, commands, layouts and edit flags for the
 * TelbetixForm interface, using plain getters and setters with no logic between them. Setters
 * store the caller's list reference as given, so later changes made through either reference show
 * up in both. Some interface methods return fixed values, such as one row, index key 0, or null
 * for fun, popup, visible fields and actions. Others throw UnsupportedOperationException, so
 * callers must avoid them.
 */
package it.zenviro.transformer.smeupobj.input;

import it.zenviro.loocup.connector.reader.Action;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.loocup.connector.reader.UIPopup;
import it.zenviro.setup.TelbetixVariables;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.form.TelbetixForm;

import java.util.LinkedList;
import java.util.List;

/**
 * Classe che serve da contenitore temporaneo per: - messaggi globali, comandi,
 * setup, layout.
 *
 */
public class FormPlaceHolder implements TelbetixForm {

	private static final long serialVersionUID = 1L;

	/**
	 * Returns the boxed flag as it is, so an unset flag reaches the caller as null rather than
	 * false, unlike isReadOnly; unboxing it directly would throw.
	 */
	@Override
	public Boolean deleteEnabled() {
		return deleteEnabled;
	}

	@Override
	public List<TelbetixObject> getCommands() {
		return commands;
	}

	@Override
    public int getRowCount() {
        // The form always counts as a single row, however many entries fieldList holds.
        return 1;
    }

    @Override
    public String getDebugInfo() {
        // Several TelbetixForm methods throw UnsupportedOperationException. Callers must use only the
        // getters backed by fields.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getFun() {
        return null;
    }

	@Override
	public Boolean getInitRow() {
		return initRow;
	}

	@Override
	public InputField getInputFieldByName(String inputFieldName) {

		// Scans the list in order and ignores case, so "code" finds a field named "CODE"; when
		// names differ only in case, the first one in the list wins.
		for (InputField inputField : getInputFieldList()) {
			if (inputField.getName().equalsIgnoreCase(inputFieldName)) {
				return inputField;
			}
		}

		// Reached when no name matches or fieldList is empty; callers must check for null.
		return null;

	}

	@Override
	public List<InputField> getInputFieldList() {
		return fieldList;
	}

	@Override
	public List<NodeLayout<InputFieldGroup>> getLayouts() {
		return layouts;
	}

	@Override
	public List<TelbeTixMessage> getMessages() {
		return messages;
	}

	@Override
	public Setup getSetup() {
		return setup;
	}

	@Override
	public UIPopup getUIPopup() {
		return null;
	}

	@Override
	public TelbetixVariables getVariables() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public List<InputField> getVisibleInputFields() {
		// Returns null rather than fieldList, so callers cannot use this method to reach the
		// fields.
		return null;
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
		return inDeleteMode;
	}

	@Override
	public Boolean isInInsertMode() {
		return inInsertMode;
	}

	@Override
	public Boolean isInUpdateMode() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public boolean isReadOnly() {
		// Boolean.TRUE.equals turns a null flag into false without unboxing, which returning
		// readOnly as a primitive would not do.
		return Boolean.TRUE.equals(readOnly);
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
	public void setDeleteEnabled(boolean deleteEnabled) {
		this.deleteEnabled = deleteEnabled;
	}

	@Override
	public void setFun(String f) {
	};

	@Override
	public void setInDeleteMode(boolean inDeleteMode) {
		this.inDeleteMode = inDeleteMode;
	}

	@Override
	public void setInInsertMode(boolean inInsertMode) {
		this.inInsertMode = inInsertMode;
	}

	@Override
	public void setInitRow(boolean autoInit) {
		this.initRow = autoInit;
	}

	@Override
	public void setInsertEnabled(boolean insertEnabled) {
		this.insertEnabled = insertEnabled;
	}

	@Override
	public void setLayouts(List<NodeLayout<InputFieldGroup>> layouts) {
		this.layouts = layouts;
	}

	public void setMessages(List<TelbeTixMessage> messages) {
		this.messages = messages;
	}

	@Override
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	@Override
	public void setSetup(Setup s) {
		setup = s;
	}

	@Override
	public void setUIPopup(UIPopup p) {
	}; // non supportato/a.

	@Override
	public void setUpdateEnabled(boolean updateEnabled) {
		this.updateEnabled = updateEnabled;
	}

	@Override
	public void setVariables(TelbetixVariables s) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public String toString() {
		// Only fieldList appears in the text, so messages, setup and flags do not show in logs.
		return "FormPlaceHolder{" + "fieldList=" + fieldList + '}';
	}

	@Override
	public Boolean updateEnabled() {
		return updateEnabled;
	}

    @Override
    public boolean isMultiFormat() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

	/**
	 * Package-visible with no setter: code in this package fills it directly. getInputFieldList
	 * hands out this same list, so any additions through it change the form.
	 */
	List<InputField> fieldList = new LinkedList<>();
	private List<TelbeTixMessage> messages;
	private Setup setup;
	/**
	 * These Boolean flags stay null until their setters are called; isReadOnly reads an unset
	 * flag as false.
	 */
	private Boolean insertEnabled;
	private Boolean updateEnabled;
	private Boolean deleteEnabled;
	private Boolean inInsertMode;
	private Boolean inDeleteMode;
	private Boolean initRow;
	private Boolean alwaysUpdate;
	private Boolean readOnly;
	/**
	 * Starts as an empty list, so getCommands returns non-null until setCommands replaces it;
	 * messages and layouts start as null instead.
	 */
	private List<TelbetixObject> commands = new LinkedList<>();
	private List<NodeLayout<InputFieldGroup>> layouts;

	@Override
	public void setActions(List<Action> actions) {
	}

	@Override
	public List<Action> getActions() {
		return null;
	}

	@Override
	public int getIndexKey() {
		// Always 0 here, whatever fields or commands the form holds.
		return 0;
	}

}
