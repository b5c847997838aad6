package com.telbetix.comp.graph.extender;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the chart's axis settings; only the y axis is held here.
 */
public class Axes {

    private static final String AXES_PREFIX = "axes.";
    private static final String CFG = "this." + "cfg" + ".";
    // naming is not conventional for following properties since they follow
    // actual naming of JqPlot library
    private final YAxis yaxis;
    
    public Axes() {
        this.yaxis = new YAxis();
    }
    
    public List<String> getProperties(){
        List<String> props = new ArrayList<>();
        // The output is exactly the y axis lines; the axes prefix from getPrefix is not added
        // here.
        props.addAll(getYaxis().getProperties());
        
        return props;
    }
    
    public String getPrefix() {
        return CFG + AXES_PREFIX;
    }

    public YAxis getYaxis() {
        return yaxis;
    }
    
}
