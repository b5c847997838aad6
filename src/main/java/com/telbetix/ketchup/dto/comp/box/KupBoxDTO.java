/*
 * Wraps a box under its id, together with its configuration and its table data. The constructor
 * creates an empty configuration, so getConfig is not null until setConfig replaces it, while data
 * stays null until set.
 */
package com.telbetix.ketchup.dto.comp.box;

import com.telbetix.ketchup.dto.table.KetchupTableDTO;

import java.io.Serializable;

/**
 * A box: configuration and data.
 */
public class KupBoxDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * There is no setter, so the id is fixed at construction.
	 */
	private String id;
	private KupBoxConfigDTO config;
	private KetchupTableDTO data;

	public KupBoxDTO(String id) {
		this.id = id;
		this.config = new KupBoxConfigDTO();
	}

	public String getId() {
		return id;
	}

	public KupBoxConfigDTO getConfig() {
		return config;
	}

	public void setConfig(KupBoxConfigDTO config) {
		this.config = config;
	}

	public KetchupTableDTO getData() {
		return data;
	}

	public void setData(KetchupTableDTO data) {
		this.data = data;
	}

}
