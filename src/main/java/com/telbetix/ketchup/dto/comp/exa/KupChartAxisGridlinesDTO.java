package com.telbetix.ketchup.dto.comp.exa;

import java.io.Serializable;

/**
 * The grid lines of a chart axis.
 */
public class KupChartAxisGridlinesDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Defaults to 0 when never set, since it is a primitive int.
	 */
	private int count;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
