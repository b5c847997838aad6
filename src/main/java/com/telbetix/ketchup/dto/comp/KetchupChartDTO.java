/*
 * Bundles a chart id, its configuration and its table data as a serializable bean.
 */
package com.telbetix.ketchup.dto.comp;

import com.telbetix.ketchup.dto.comp.exa.KupChartConfigDTO;
import com.telbetix.ketchup.dto.table.KetchupTableDTO;

import java.io.Serializable;

/**
 * A chart: configuration and data.
 */
public class KetchupChartDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private KupChartConfigDTO config;
	private KetchupTableDTO data;

	public KetchupChartDTO(String id) {
		this.id = id;
		// Starts with an empty configuration, so getConfig returns null only if setConfig was
		// given null; data stays null until setData.
		this.config = new KupChartConfigDTO();
	}

	public String getId() {
		return id;
	}

	public KupChartConfigDTO getConfig() {
		return config;
	}

	public void setConfig(KupChartConfigDTO config) {
		this.config = config;
	}

	public KetchupTableDTO getData() {
		return data;
	}

	public void setData(KetchupTableDTO data) {
		this.data = data;
	}

}
