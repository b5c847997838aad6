/*
 * Lists the chart kinds a Graph can take, each pairing a chart class name, exposed through
 * getGoogleClass, with an orientation. Graph builds these by constant name through valueOf, and
 * UNK, with an empty class name, is its default.
 */
package it.zenviro.comp.graph;

public enum GraphType {
	AREA ("AreaChart", GraphOrientation.HORIZONTAL),
	BUBBLE ("BubbleChart", GraphOrientation.NONE), 
	CAL("Calendar", GraphOrientation.NONE),
	CANDLESTICK("CandlestickChart", GraphOrientation.VERTICAL), 
	GEO("GeoChart", GraphOrientation.NONE), 
	HBAR("BarChart", GraphOrientation.HORIZONTAL),
	LINE("LineChart", GraphOrientation.VERTICAL),
	/**
	 * OHLC and CANDLESTICK share one class name, so that name does not identify a single constant.
	 */
	OHLC("CandlestickChart", GraphOrientation.VERTICAL), 
	PIE("PieChart", GraphOrientation.NONE),
	SANKEY("Sankey", GraphOrientation.NONE),
	SCATTER ("ScatterChart", GraphOrientation.VERTICAL),
	UNK("", GraphOrientation.NONE),
	VBAR("ColumnChart", GraphOrientation.VERTICAL);
	
	final String googleClass;
	final GraphOrientation orientation;
	
	GraphType (String googleClass, GraphOrientation orientation) {
		this.googleClass = googleClass;
		this.orientation = orientation;
	}
	
	public String getGoogleClass() {
		return googleClass;
	}
	
	public GraphOrientation getOrientation() {
		return orientation;
	}

};
