package it.zenviro.comp.graph;

/**
 * The gridlines of a chart axis.
 */
public class ChartAxisGridlines {

	/**
	 * Null when unset; no default count is applied here.
	 */
	private Integer count;

	/**
	 * @return how many gridlines the axis shows
	 */
	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}
}
