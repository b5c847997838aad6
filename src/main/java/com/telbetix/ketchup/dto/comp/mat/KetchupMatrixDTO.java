/*
 * Wraps a matrix under a fixed id with its configuration, table data and the actions offered on
 * rows. The constructor creates an empty configuration; data and row actions stay null until set.
 */
package com.telbetix.ketchup.dto.comp.mat;

import com.telbetix.ketchup.dto.table.KetchupTableDTO;

import java.io.Serializable;
import java.util.List;

/**
 * A matrix: configuration, data and row actions.
 */
public class KetchupMatrixDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private KetchupMatrixConfigDTO config;
	private KetchupTableDTO data;
	/**
	 * Null until set, not an empty list, so readers must handle "no actions" as null.
	 */
	private List<KetchupActionDTO> rowActions;

	public KetchupMatrixDTO(String id) {
		this.id = id;
		this.config = new KetchupMatrixConfigDTO();
	}

	public String getId() {
		return id;
	}

	public KetchupMatrixConfigDTO getConfig() {
		return config;
	}

	public void setConfig(KetchupMatrixConfigDTO config) {
		this.config = config;
	}

	public KetchupTableDTO getData() {
		return data;
	}

	public void setData(KetchupTableDTO data) {
		this.data = data;
	}

	public List<KetchupActionDTO> getRowActions() {
		return rowActions;
	}

	public void setRowActions(List<KetchupActionDTO> rowActions) {
		this.rowActions = rowActions;
	}

}
