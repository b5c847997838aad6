/*
 * Holds optional legend settings (renderer, location and visibility), all empty at first. Each one
 * that is set becomes a this.cfg.legend. assignment line, in the order renderer, location, show.
 */
package com.telbetix.comp.graph.extender;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class Legend {

    private static final String LEGEND_PREFIX = "legend.";
    private static final String CFG = "this." + "cfg" + ".";
    // naming is not conventional for following properties since they follow
    // actual naming of JqPlot library
    private Optional<String> renderer = Optional.ofNullable(null);
    private Optional<Boolean> show = Optional.ofNullable(null);
    private Optional<String> location = Optional.ofNullable(null);

    public Optional<String> getLocation() {
        return location;
    }

    public Optional<String> getRenderer() {
        return renderer;
    }

    public Optional<Boolean> getShow() {
        return show;
    }

    public void setLocation(Optional<String> location) {
        this.location = location;
    }

    public void setRenderer(Optional<String> renderer) {
        this.renderer = renderer;
    }

    public void setShow(Optional<Boolean> show) {
        this.show = show;
    }
    
    public List<String> getProperties() {
        List<String> props = new ArrayList<>();
        // The renderer value is written without quotes, so it has to be a valid expression in the
        // output as it stands. The location is wrapped in single quotes, so a location of "ne"
        // gives "this.cfg.legend.location = 'ne'".
        getRenderer().ifPresent(rnd -> props.add(getPrefix() + "renderer = " + rnd));
        getLocation().ifPresent(loc -> props.add(getPrefix() + "location = '" + loc + "'"));
        getShow().ifPresent(sh -> props.add(getPrefix() + "show = " + sh));
        
        return props;
    }

    public String getPrefix() {
        return CFG + LEGEND_PREFIX;
    }
}
