/*
 * Form configuration that implements KetchupConfigDTO and carries a single flag.
 */
package com.telbetix.ketchup.dto.comp.form;

import com.telbetix.ketchup.dto.comp.KetchupConfigDTO;

import java.io.Serializable;

/**
 * The configuration of a form.
 */
public class KetchupFormConfigDTO implements Serializable, KetchupConfigDTO {

	private static final long serialVersionUID = 1L;

	/**
	 * A primitive boolean, so it is false unless set.
	 */
	private boolean hiddenSubmitButton;

	public boolean isHiddenSubmitButton() {
		return hiddenSubmitButton;
	}

	public void setHiddenSubmitButton(boolean hiddenSubmitButton) {
		this.hiddenSubmitButton = hiddenSubmitButton;
	}

}
