/*
 * Holds the kanban view of a box as a list of columns, a list of label groups and a size string.
 * All three fields start null and are stored as given, with no copying or checks.
 */
package com.telbetix.ketchup.dto.comp.box;

import java.io.Serializable;
import java.util.List;

/**
 * The kanban view of a box: its columns, labels and size.
 */
public class KupBoxKanbanDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<String> columns;
	/**
	 * Each inner list is one group of label strings. Nothing here ties its length to that of
	 * columns.
	 */
	private List<List<String>> labels;
	private String size;

	public List<String> getColumns() {
		return columns;
	}

	public void setColumns(List<String> columns) {
		this.columns = columns;
	}

	public List<List<String>> getLabels() {
		return labels;
	}

	public void setLabels(List<List<String>> labels) {
		this.labels = labels;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

}
