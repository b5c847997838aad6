/*
 * Wraps an organigram's configuration and data. It has no id and no constructor, so both fields
 * start null until set.
 */
package com.telbetix.ketchup.dto.comp.ogn;

import java.io.Serializable;

/**
 * An organigram: configuration and data.
 */
public class KetchupFamilyTreeDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private KupFamilyTreeConfigDTO config;
	private KetchupFamilyTreeDataDTO data;

	public KupFamilyTreeConfigDTO getConfig() {
		return config;
	}

	public void setConfig(KupFamilyTreeConfigDTO config) {
		this.config = config;
	}

	public KetchupFamilyTreeDataDTO getData() {
		return data;
	}

	public void setData(KetchupFamilyTreeDataDTO data) {
		this.data = data;
	}

}
