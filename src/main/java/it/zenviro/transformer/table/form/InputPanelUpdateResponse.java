package it.zenviro.transformer.table.form;

import it.zenviro.transformer.smeupobj.input.InputButton;
import it.zenviro.transformer.smeupobj.input.InputField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What an update (or check) answer says about the fields of an input panel: the values and
 * messages of its fields, and the commands that replace the panel's commands when resetCommands.
 * It is applied to the form by {@link TelbetixFormUtils}.
 */
public class InputPanelUpdateResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Both lists are final and have no setters, so they are never null and are filled through
	 * their getters.
	 */
	private final List<InputField> fields = new ArrayList<>();
	private final List<InputButton> commands = new ArrayList<>();
	private boolean resetCommands;

	/**
	 * The fields of the answer, each with its name, value and message.
	 */
	public List<InputField> getFields() {
		return fields;
	}

	public List<InputButton> getCommands() {
		return commands;
	}

	public boolean isResetCommands() {
		return resetCommands;
	}

	public void setResetCommands(boolean resetCommands) {
		this.resetCommands = resetCommands;
	}
}
