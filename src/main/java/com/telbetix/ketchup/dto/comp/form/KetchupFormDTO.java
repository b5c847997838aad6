/*
 * Pairs a form configuration with form data from the service layer. Unlike the other component
 * wrappers it has no id and no constructor, so both fields start null.
 */
package com.telbetix.ketchup.dto.comp.form;

import com.telbetix.service.dto.form.TelbetixFormDataDTO;

import java.io.Serializable;

/**
 * A form: configuration and data.
 */
public class KetchupFormDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private KetchupFormConfigDTO config;
	private TelbetixFormDataDTO data;

	public KetchupFormConfigDTO getConfig() {
		return config;
	}

	public void setConfig(KetchupFormConfigDTO config) {
		this.config = config;
	}

	public TelbetixFormDataDTO getData() {
		return data;
	}

	public void setData(TelbetixFormDataDTO data) {
		this.data = data;
	}

}
