package com.telbetix.service.dto.form;

import java.io.Serializable;
import java.util.List;

/**
 * The data of a form as the form web component sends and reads it: its rows.
 */
public class TelbetixFormDataDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts null, unlike the table DTO's rows, so readers must handle a null list.
	 */
	private List<TelbetixFormRowDTO> rows;

	public List<TelbetixFormRowDTO> getRows() {
		return rows;
	}

	public void setRows(List<TelbetixFormRowDTO> rows) {
		this.rows = rows;
	}

}
