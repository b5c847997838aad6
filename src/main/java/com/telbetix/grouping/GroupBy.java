package com.telbetix.grouping;

import java.io.Serializable;

/**
 * A column that the rows of a table are grouped by, and whether the column is hidden.
 */
public class GroupBy implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * No equals or hashCode are defined, so sets of GroupBy compare by identity and lookups go
	 * through getColumn. The no-argument constructor leaves column null.
	 */
	private String column;
	private boolean hidden;

	public GroupBy() {
	}

	public GroupBy(String column, boolean hidden) {
		this.column = column;
		this.hidden = hidden;
	}

	public String getColumn() {
		return column;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
}
