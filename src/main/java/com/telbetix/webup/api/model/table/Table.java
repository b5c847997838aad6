package com.telbetix.webup.api.model.table;

import java.util.Collection;

/**
 * Table data as the API sends it: columns and rows in their order.
 */
public class Table {

	/**
	 * Declared as Collection, so any order comes from the collection the caller sets.
	 */
	private Collection<Col> cols;
	private Collection<Row> rows;

	public Collection<Col> getCols() {
		return cols;
	}

	public void setCols(Collection<Col> cols) {
		this.cols = cols;
	}

	public Collection<Row> getRows() {
		return rows;
	}

	public void setRows(Collection<Row> rows) {
		this.rows = rows;
	}

}
