/*
 * Holds only whether a checkbox is checked, as a serializable bean; the flag is false until
 * setChecked changes it.
 */
package com.telbetix.ketchup.dto.comp;

import java.io.Serializable;

/**
 * The options of a checkbox.
 */
public class KetchupCheckboxDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean checked;

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}
