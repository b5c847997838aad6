package com.telbetix.comp.edt;

import java.io.Serializable;

/**
 * A place in the edited text: line and column.
 */
public class Position implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * No bounds are checked: the values are stored exactly as given.
	 */
	private final int line;
	private final int column;

	public Position(int line, int column) {
		this.line = line;
		this.column = column;
	}

	public int getLine() {
		return line;
	}

	public int getColumn() {
		return column;
	}
}
