package it.zenviro.comp.graph;

/**
 * The range of a chart axis that is shown; dates and times are in milliseconds.
 */
public class ChartAxisViewWindow {

	/**
	 * Either bound may be null, and nothing here checks that min is below max.
	 */
	private Long max;
	private Long min;

	public Long getMax() {
		return max;
	}

	public void setMax(Long max) {
		this.max = max;
	}

	public Long getMin() {
		return min;
	}

	public void setMin(Long min) {
		this.min = min;
	}
}
