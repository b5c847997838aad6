/*
 * Holds the highlighter visibility flag and turns it into a this.cfg.highlighter.show assignment
 * line.
 */
package com.telbetix.comp.graph.extender;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class Highlighter {

    private static final String CFG = "this." + "cfg" + ".";
    private static final String HIGHLIGHTER_PREFIX = "highlighter.";
    // naming is not conventional for following properties since they follow
    // actual naming of JqPlot library
    private Optional<Boolean> show = Optional.ofNullable(false);

    public Optional<Boolean> getShow() {
        return show;
    }

    public void setShow(Optional<Boolean> show) {
        this.show = show;
    }

    /**
     * Unlike Cursor, show starts as false rather than empty, so a new Highlighter already yields
     * "this.cfg.highlighter.show = false". Setting Optional.empty() removes the line.
     */
    public List<String> getProperties() {
        List<String> props = new ArrayList<>();
        getShow().ifPresent(sh -> props.add(getPrefix() + "show = " + sh));
        
        return props;
    }

    public String getPrefix() {
        return CFG + HIGHLIGHTER_PREFIX;
    }
    
}
