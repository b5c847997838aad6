package com.telbetix.field;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.transformer.smeupobj.input.InputField;

/**
 * Asks a component to handle the change of one of its fields.
 */
public class FieldEventTrigger {

	private TelbetixUIComponent comp;
	private InputField field;

	/**
	 * Both values are kept as given, without null checks, and have no setters.
	 */
	public FieldEventTrigger(TelbetixUIComponent comp, InputField field) {
		this.comp = comp;
		this.field = field;
	}

	public TelbetixUIComponent getComp() {
		return comp;
	}

	public InputField getField() {
		return field;
	}
}
