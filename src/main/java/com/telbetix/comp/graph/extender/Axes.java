package com.telbetix.comp.graph.extender;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the chart's axis settings: the x axis and the y axis.
 */
public class Axes {

    private static final String AXES_PREFIX = "axes.";
    private static final String CFG = "this." + "cfg" + ".";
    // naming is not conventional for following properties since they follow
    // actual naming of JqPlot library
    private final XAxis xaxis;
    private final YAxis yaxis;
    
    public Axes() {
        this.xaxis = new XAxis();
        this.yaxis = new YAxis();
    }
    
    public List<String> getProperties(){
        List<String> props = new ArrayList<>();
        // The output is the x axis lines, then the y axis lines; each axis writes its own full
        // prefix.
        props.addAll(getXaxis().getProperties());
        props.addAll(getYaxis().getProperties());
        
        return props;
    }
    
    public String getPrefix() {
        return CFG + AXES_PREFIX;
    }

    public XAxis getXaxis() {
        return xaxis;
    }

    public YAxis getYaxis() {
        return yaxis;
    }
    
}
