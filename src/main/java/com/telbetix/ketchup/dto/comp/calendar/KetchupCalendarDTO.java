/*
 * Wraps a calendar under a fixed id with its configuration and table data. The constructor creates
 * an empty configuration, so getConfig is not null until replaced, while data stays null until
 * set.
 */
package com.telbetix.ketchup.dto.comp.calendar;

import com.telbetix.ketchup.dto.table.KetchupTableDTO;

import java.io.Serializable;

/**
 * A calendar: configuration and data.
 */
public class KetchupCalendarDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * There is no setter, so the id cannot change after construction.
	 */
	private String id;
	private KetchupCalendarConfigDTO config;
	private KetchupTableDTO data;

	public KetchupCalendarDTO(String id) {
		this.id = id;
		this.config = new KetchupCalendarConfigDTO();
	}

	public String getId() {
		return id;
	}

	public KetchupCalendarConfigDTO getConfig() {
		return config;
	}

	public void setConfig(KetchupCalendarConfigDTO config) {
		this.config = config;
	}

	public KetchupTableDTO getData() {
		return data;
	}

	public void setData(KetchupTableDTO data) {
		this.data = data;
	}

}
