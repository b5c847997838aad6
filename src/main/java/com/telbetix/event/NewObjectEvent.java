package com.telbetix.event;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.transformer.smeupobj.input.InputField;

/**
 * Asks to create a new object from the value of a field of a component.
 */
public class NewObjectEvent {

	private TelbetixUIComponent source;
	private InputField field;

	/**
	 * Both fields are set only here. field holds the value the new object is created from.
	 */
	public NewObjectEvent(TelbetixUIComponent source, InputField field) {
		this.source = source;
		this.field = field;
	}

	public TelbetixUIComponent getSource() {
		return source;
	}

	public InputField getField() {
		return field;
	}
}
