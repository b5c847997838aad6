/*
 * Wraps a dashboard under a fixed id with its configuration and table data. The constructor
 * creates an empty configuration, so getConfig is not null until replaced, while data stays null
 * until set.
 */
package com.telbetix.ketchup.dto.comp.dsh;

import com.telbetix.ketchup.dto.table.KetchupTableDTO;

import java.io.Serializable;

/**
 * A dashboard: configuration and data.
 */
public class KetchupDashDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * There is no setter, so the id is fixed at construction.
	 */
	private String id;
	private KetchupDashConfigDTO config;
	private KetchupTableDTO data;

	public KetchupDashDTO(String id) {
		this.id = id;
		this.config = new KetchupDashConfigDTO();
	}

	public String getId() {
		return id;
	}

	public KetchupDashConfigDTO getConfig() {
		return config;
	}

	public void setConfig(KetchupDashConfigDTO config) {
		this.config = config;
	}

	public KetchupTableDTO getData() {
		return data;
	}

	public void setData(KetchupTableDTO data) {
		this.data = data;
	}

}
