package com.telbetix.ketchup.dto.comp.mat;

import java.io.Serializable;

/**
 * A sort of a matrix: the column and the mode, A or D.
 */
public class KetchupSortDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String column;
	/**
	 * Kept as a plain String; nothing here limits it to A or D.
	 */
	private String sortMode;

	public String getColumn() {
		return column;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	public String getSortMode() {
		return sortMode;
	}

	public void setSortMode(String sortMode) {
		this.sortMode = sortMode;
	}

}
