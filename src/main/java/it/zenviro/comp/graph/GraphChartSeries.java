package it.zenviro.comp.graph;

import org.primefaces.model.chart.ChartSeries;

/**
 * One series of a chart: its label, the code of the column it comes from and the values by axis
 * key.
 */
public class GraphChartSeries extends ChartSeries {

	/**
	 * A fixed value keeps serialized series compatible while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Stays null until setCode is called, since neither constructor sets it.
	 */
	private String code;

	public GraphChartSeries() {
		super();
	}

	public GraphChartSeries(String label) {
		super(label);
	}

	/**
	 * @return the code of the column of the table the values come from
	 */
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
