/*
 * Wraps an ECharts chart under a fixed id with its configuration and table data.
 * KupEChart2DTOConverter fills the object returned by getConfig in place, so calling setConfig
 * afterwards discards those settings.
 */
package com.telbetix.ketchup.dto.comp.ech;

import com.telbetix.ketchup.dto.table.KetchupTableDTO;

import java.io.Serializable;

/**
 * A chart drawn with ECharts: configuration and data.
 */
public class KupEChartDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * Created with the instance, so getConfig is not null before anything is set.
	 */
	private KupEChartConfigDTO config = new KupEChartConfigDTO();
	private KetchupTableDTO data;

	public KupEChartDTO(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public KupEChartConfigDTO getConfig() {
		return config;
	}

	public void setConfig(KupEChartConfigDTO config) {
		this.config = config;
	}

	public KetchupTableDTO getData() {
		return data;
	}

	public void setData(KetchupTableDTO data) {
		this.data = data;
	}

}
