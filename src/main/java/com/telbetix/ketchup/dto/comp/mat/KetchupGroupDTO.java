package com.telbetix.ketchup.dto.comp.mat;

import java.io.Serializable;

/**
 * A grouping of a matrix: the column and whether the group column stays visible.
 */
public class KetchupGroupDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String column;
	/**
	 * A primitive boolean, so it starts false and cannot be left unset the way the boxed config
	 * fields can.
	 */
	private boolean visible;

	public String getColumn() {
		return column;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

}
