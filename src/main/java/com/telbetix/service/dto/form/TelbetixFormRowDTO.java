package com.telbetix.service.dto.form;

import java.io.Serializable;
import java.util.Map;

/**
 * A row of a form: its cells by field name.
 */
public class TelbetixFormRowDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts null. The map type, and so the field order, is whatever the setter receives.
	 */
	private Map<String, TelbetixFormCellDTO> cells;

	public Map<String, TelbetixFormCellDTO> getCells() {
		return cells;
	}

	public void setCells(Map<String, TelbetixFormCellDTO> cells) {
		this.cells = cells;
	}

}
