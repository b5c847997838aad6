/*
 * Holds an optional minimum shared by all axes and turns it into at most one assignment line under
 * this.cfg.axesDefaults. With no minimum set, getProperties returns an empty list.
 */
package com.telbetix.comp.graph.extender;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class AxesDefaults {

    private static final String AXESDEFAULTS_PREFIX = "axesDefaults.";
    private static final String CFG = "this." + "cfg" + ".";
    // naming is not conventional for following properties since they follow
    // actual naming of JqPlot library
    private Optional<String> min = Optional.ofNullable(null);

    public AxesDefaults() {
    }

    public Optional<String> getMin() {
        return min;
    }

    public void setMin(Optional<String> min) {
        this.min = min;
    }

    public List<String> getProperties() {
        List<String> props = new ArrayList<>();
        // The value is appended without quotes, so a min of "0" yields "this.cfg.axesDefaults.min
        // = 0".
        getMin().ifPresent(m -> props.add(getPrefix() + "min = " + m));

        return props;
    }

    public String getPrefix() {
        return CFG + AXESDEFAULTS_PREFIX;
    }
}
