/*
 * Holds the data for a tooltip detail: an ordered list of columns, an ordered list of rows and the
 * tooltip actions, each reached through plain getters and setters with no checks.
 */
package com.telbetix.ketchup.dto.tooltip;

import java.io.Serializable;
import java.util.LinkedList;

public class KetchupTooltipDetailDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Lists are stored and returned as given, so the caller and this object share them; an unset
	 * field stays null.
	 */
	private LinkedList<KetchupTooltipColumn> columns;
	private LinkedList<KetchupTooltipRow> rows;
	private KetchupTooltipActions actions;
	
	public LinkedList<KetchupTooltipColumn> getColumns() {
		return columns;
	}
	public void setColumns(LinkedList<KetchupTooltipColumn> columns) {
		this.columns = columns;
	}
	public LinkedList<KetchupTooltipRow> getRows() {
		return rows;
	}
	public void setRows(LinkedList<KetchupTooltipRow> rows) {
		this.rows = rows;
	}
	
	public KetchupTooltipActions getActions() {
		return actions;
	}
	public void setActions(KetchupTooltipActions actions) {
		this.actions = actions;
	}

}
