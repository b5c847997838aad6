package com.telbetix.updater;

import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.table.form.TelbetixForm;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * What changed in a form: the operation ("I" insert, "A" delete, "V" update), the fields before
 * and the modified fields after the change.
 */
public class TelbetixFormChangedResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private TelbetixForm form;
	private String operation;
	/**
	 * Both lists start empty, so a new response reports no change.
	 */
	private List<InputField> before = new LinkedList<>();
	private List<InputField> after = new LinkedList<>();

	public TelbetixForm getForm() {
		return form;
	}

	public void setForm(TelbetixForm form) {
		this.form = form;
	}

	/**
	 * The position of the form among the rows of its component.
	 */
	public int getIndex() {
		// Throws NullPointerException when no form has been set.
		return form.getIndexKey();
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public List<InputField> getBefore() {
		return before;
	}

	public void setBefore(List<InputField> before) {
		this.before = before;
	}

	public List<InputField> getAfter() {
		return after;
	}

	public void setAfter(List<InputField> after) {
		this.after = after;
	}

	/**
	 * True when at least one field was modified.
	 */
	public boolean isChanged() {
		// Only the after list counts. The before list holds every field of the form even when
		// nothing was modified.
		return !after.isEmpty();
	}
}
