/*
 * Lists the chart kinds. Each one pairs a Google chart class name, an orientation and a Ketchup
 * class name. Three case-insensitive lookups find a kind by enum name, by Google class or by
 * Ketchup class. Each returns the first match in declaration order, and UNK when nothing matches.
 */
package it.zenviro.comp.graph;

public enum GraphType {
    /**
     * googleClass, orientation, ketchupClass
     */
    AREA("AreaChart",GraphOrientation.HORIZONTAL,"Area"),
    BUBBLE("BubbleChart",GraphOrientation.NONE,"Bubble"),
    CAL("Calendar",GraphOrientation.NONE,"Cal"),
    CANDLESTICK("CandlestickChart",GraphOrientation.VERTICAL,"Candlestick"),
    GEO("GeoChart",GraphOrientation.NONE,"Geo"),
    HBAR("BarChart",GraphOrientation.HORIZONTAL,"Hbar"),
    LINE("LineChart",GraphOrientation.VERTICAL,"Line"),
    /**
     * Shares its Google class with CANDLESTICK, so a lookup by Google class returns CANDLESTICK,
     * which is declared first.
     */
    OHLC("CandlestickChart",GraphOrientation.VERTICAL,"Ohlc"),
    PIE("PieChart",GraphOrientation.NONE,"Pie"),
    SANKEY("Sankey",GraphOrientation.NONE,"Sankey"),
    SCATTER("ScatterChart",GraphOrientation.VERTICAL,"Scatter"),
	UNK("",GraphOrientation.NONE,"Unk"), 
    VBAR("ColumnChart",GraphOrientation.VERTICAL,"Vbar"),
	/**
	 * The Gaussian curve has no Google class and is drawn only by the Ketchup charts; it is declared
	 * after UNK, so a lookup by an empty Google class still gives UNK.
	 */
    GAUSS("",GraphOrientation.VERTICAL,"Gaussian");
    
    final String googleClass;
    final GraphOrientation orientation;
    final String ketchupClass;

    private GraphType(String name, GraphOrientation orientation, String ketchupClass) {
	this.googleClass = name;
	this.orientation = orientation;
	this.ketchupClass = ketchupClass;
    }

    /**
     * A null name matches nothing, since equalsIgnoreCase(null) is false, and so gives UNK.
     */
    public static GraphType valueOfIgnoreCase(String name) {
	for (GraphType gt : values()) {
	    if (gt.name().equalsIgnoreCase(name)) {
		return gt;
	    }
	}
	return UNK;
    }
    
    public static GraphType valueOfIgnoreCaseByGoogleClass(String googleClass) {
    	for (GraphType gt : values()) {
    	    if (gt.googleClass.equalsIgnoreCase(googleClass)) {
    	    	return gt;
    	    }
    	}
    	return UNK;
    }
    
    public static GraphType valueOfIgnoreCaseByKetchupClass(String ketchupClass) {
    	for (GraphType gt : values()) {
    	    // The Ketchup names differ from one another, so this lookup is unambiguous. For
    	    // example, "vbar" returns VBAR.
    	    if (gt.ketchupClass.equalsIgnoreCase(ketchupClass)) {
    		return gt;
    	    }
    	}
    	return UNK;
        }

    public String getGoogleClass() {
	return googleClass;
    }

    public GraphOrientation getOrientation() {
	return orientation;
    }

	public String getKetchupClass() {
		return ketchupClass;
	}
    
}
