/*
 * The visible range of an axis as boxed Longs, so either end can be left null, meaning not set.
 */
package com.telbetix.ketchup.dto.comp.exa;

import java.io.Serializable;

/**
 * The visible range of a chart axis.
 */
public class KupChartAxisViewWindowDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long min;
	private Long max;

	public Long getMin() {
		return min;
	}

	public void setMin(Long min) {
		this.min = min;
	}

	public Long getMax() {
		return max;
	}

	public void setMax(Long max) {
		this.max = max;
	}

}
