/*
 * Carries one field change to its observers: the component of generic type T, the changed input
 * field, its form, and a map of extra parameters. All of these are filled through setters.
 */
package com.telbetix.field;

import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.table.form.TelbetixForm;
import java.util.HashMap;
import java.util.Map;

/**
 * Fired when a field of a component (input panel, update matrix, matrix, field) has changed.
 */
public class FieldChangedEvent<T> {

	private T comp;
	private InputField field;
	private TelbetixForm form;
	/**
	 * Begins as an empty HashMap, so callers can put entries without a null check. getExtraParams
	 * returns this live map, not a copy, and setExtraParams replaces it entirely.
	 */
	private Map<String, Object> extraParams = new HashMap<>();

	public T getComp() {
		return comp;
	}

	public void setComp(T comp) {
		this.comp = comp;
	}

	public InputField getField() {
		return field;
	}

	public void setField(InputField field) {
		this.field = field;
	}

	public TelbetixForm getForm() {
		return form;
	}

	public void setForm(TelbetixForm form) {
		this.form = form;
	}

	public Map<String, Object> getExtraParams() {
		return extraParams;
	}

	public void setExtraParams(Map<String, Object> extraParams) {
		this.extraParams = extraParams;
	}
}
