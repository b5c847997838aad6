/*
 * Keeps an optional cursor visibility flag, empty at first, and emits it as a this.cfg.cursor.show
 * assignment line only once a value has been set.
 */
package com.telbetix.comp.graph.extender;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class Cursor {

    private static final String CFG = "this." + "cfg" + ".";
    private static final String CURSOR_PREFIX = "cursor.";
    // naming is not conventional for following properties since they follow
    // actual naming of JqPlot library
    private Optional<Boolean> show = Optional.ofNullable(null);

    public Optional<Boolean> getShow() {
        return show;
    }

    /**
     * Pass Optional.empty() rather than null to clear the flag, because getProperties calls
     * ifPresent on the field.
     */
    public void setShow(Optional<Boolean> show) {
        this.show = show;
    }

    public List<String> getProperties() {
        List<String> props = new ArrayList<>();
        getShow().ifPresent(sh -> props.add(getPrefix() + "show = " + sh));
        return props;
    }

    public String getPrefix() {
        return CFG + CURSOR_PREFIX;
    }
    
}
