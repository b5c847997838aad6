package com.telbetix.grouping;

import it.zenviro.transformer.table.Column;

import java.util.List;

/**
 * A data component whose rows can be grouped by columns (its DftGroup attribute).
 */
public interface GroupComponent {

	/**
	 * The columns the rows are grouped by, in the DftGroup order.
	 */
	List<Column> getGroupsColumns();

	/**
	 * Takes the group columns in DftGroup order, like getGroupsColumns returns them.
	 */
	void setGroupsColumns(List<Column> l);
}
