/*
 * Holds an organigram's columns and root nodes. Columns start as an empty list; rows stay null
 * until setRows is called.
 */
package com.telbetix.ketchup.dto.comp.ogn;

import com.telbetix.ketchup.dto.comp.tre.KetchupTreeNodeDTO;
import com.telbetix.ketchup.dto.table.KetchupColumnDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The data of an organigram: columns and root nodes.
 */
public class KetchupFamilyTreeDataDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Created with the instance, so getColumns is not null unless setColumns(null) is called.
	 */
	private List<KetchupColumnDTO> columns = new ArrayList<>();
	private List<KetchupTreeNodeDTO> rows;

	public List<KetchupColumnDTO> getColumns() {
		return columns;
	}

	public void setColumns(List<KetchupColumnDTO> columns) {
		this.columns = columns;
	}

	public List<KetchupTreeNodeDTO> getRows() {
		return rows;
	}

	/**
	 * Accepts a list of any node subtype, such as List<KetchupFamilyTreeNodeDTO>, and keeps that
	 * same list reference through the cast.
	 */
	public void setRows(List<? extends KetchupTreeNodeDTO> rows) {
		this.rows = (List<KetchupTreeNodeDTO>) rows;
	}

}
