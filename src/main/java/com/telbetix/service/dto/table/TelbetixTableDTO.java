package com.telbetix.service.dto.table;

import com.telbetix.service.dto.TelbetixDataStructureDTO;

import java.util.LinkedList;
import java.util.List;

/**
 * A table: columns and rows in their order. The row list starts empty, ready to be filled.
 */
public class TelbetixTableDTO extends TelbetixDataStructureDTO {

	private static final long serialVersionUID = 1L;

	/**
	 * Both lists start empty and become null only if a setter passes null. LinkedList appends
	 * cheaply, but access by position is linear.
	 */
	private List<TelbetixColumnDTO> columns = new LinkedList<>();
	private List<TelbetixRowDTO> rows = new LinkedList<>();

	@Override
	public String getType() {
		return "table";
	}

	public List<TelbetixColumnDTO> getColumns() {
		return columns;
	}

	public void setColumns(List<TelbetixColumnDTO> columns) {
		this.columns = columns;
	}

	public List<TelbetixRowDTO> getRows() {
		return rows;
	}

	public void setRows(List<TelbetixRowDTO> rows) {
		this.rows = rows;
	}

}
