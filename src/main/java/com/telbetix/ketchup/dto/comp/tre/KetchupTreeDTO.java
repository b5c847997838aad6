/*
 * Wraps a tree under a fixed id with its configuration, columns and root nodes. The constructor
 * creates an empty configuration; columns and data stay null until set.
 */
package com.telbetix.ketchup.dto.comp.tre;

import com.telbetix.ketchup.dto.table.KetchupColumnDTO;

import java.io.Serializable;
import java.util.List;

/**
 * A tree: configuration, columns and root nodes.
 */
public class KetchupTreeDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private KetchupTreeConfigDTO config;
	/**
	 * Null until set, unlike the organigram data, which starts with an empty column list.
	 */
	private List<KetchupColumnDTO> columns;
	/**
	 * Only the root nodes; deeper levels hang off each node's children.
	 */
	private List<KetchupTreeNodeDTO> data;

	public KetchupTreeDTO(String id) {
		this.id = id;
		this.config = new KetchupTreeConfigDTO();
	}

	public String getId() {
		return id;
	}

	public KetchupTreeConfigDTO getConfig() {
		return config;
	}

	public void setConfig(KetchupTreeConfigDTO config) {
		this.config = config;
	}

	public List<KetchupColumnDTO> getColumns() {
		return columns;
	}

	public void setColumns(List<KetchupColumnDTO> columns) {
		this.columns = columns;
	}

	public List<KetchupTreeNodeDTO> getData() {
		return data;
	}

	public void setData(List<KetchupTreeNodeDTO> data) {
		this.data = data;
	}

}
