package com.telbetix.service.dto.table;

import com.telbetix.service.dto.TelbetixObjectDTO;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A row of a table: the object of each cell, by column code.
 */
public class TelbetixRowDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * LinkedHashMap keeps cells in insertion order. setCells replaces it with whatever map type it
	 * receives.
	 */
	private Map<String, TelbetixObjectDTO> cells = new LinkedHashMap<>();

	public Map<String, TelbetixObjectDTO> getCells() {
		return cells;
	}

	public void setCells(Map<String, TelbetixObjectDTO> cells) {
		this.cells = cells;
	}

}
