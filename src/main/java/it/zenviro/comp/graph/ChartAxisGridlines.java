package it.zenviro.comp.graph;

/**
 * The gridlines of a chart axis.
 */
public class ChartAxisGridlines {

	private int count;

	/**
	 * @return how many gridlines the axis shows
	 */
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
