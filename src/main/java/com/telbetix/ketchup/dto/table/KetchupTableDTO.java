/*
 * Holds a table's columns and rows as two lists that start empty, so a new table can be filled
 * through getColumns().add and getRows().add without a null check.
 */
package com.telbetix.ketchup.dto.table;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The data of a ketchup table: columns and rows.
 */
public class KetchupTableDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<KetchupColumnDTO> columns = new ArrayList<>();
	private List<KetchupRowDTO> rows = new ArrayList<>();

	public List<KetchupColumnDTO> getColumns() {
		return columns;
	}

	public void setColumns(List<KetchupColumnDTO> columns) {
		this.columns = columns;
	}

	public List<KetchupRowDTO> getRows() {
		return rows;
	}

	public void setRows(List<KetchupRowDTO> rows) {
		this.rows = rows;
	}

}
