/*
 * Holds grid styling options and writes each present one as a this.cfg.grid. assignment line, in
 * the order drawGridLines, gridLineColor, background, borderColor, borderWidth, shadow. All six
 * start non-empty, so a new Grid yields six lines. A setter given Optional.empty() drops that line
 * from the output.
 */
package com.telbetix.comp.graph.extender;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class Grid {
    
    private static final String GRID_PREFIX = "grid.";
    private static final String CFG = "this." + "cfg" + ".";
    // naming is not conventional for following properties since they follow
    // actual naming of JqPlot library
    private Optional<Boolean> drawGridLines = Optional.ofNullable(true);
    private Optional<String> gridLineColor = Optional.ofNullable("#d0d0d0");
    private Optional<String> background = Optional.ofNullable("#fafafa");
    private Optional<String> borderColor = Optional.ofNullable("#e0e0e0");
    /**
     * Kept as a string but written without quotes, so "1.0" becomes "borderWidth = 1.0", a number
     * in the output rather than a string.
     */
    private Optional<String> borderWidth = Optional.ofNullable("1.0");
    private Optional<Boolean> shadow = Optional.ofNullable(false);

    public Optional<Boolean> getDrawGridLines() {
        return drawGridLines;
    }

    /**
     * Setters take an Optional and must not be given null, because getProperties calls ifPresent
     * on each field.
     */
    public void setDrawGridLines(Optional<Boolean> drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    public Optional<String> getGridLineColor() {
        return gridLineColor;
    }

    public void setGridLineColor(Optional<String> gridLineColor) {
        this.gridLineColor = gridLineColor;
    }

    public Optional<String> getBackground() {
        return background;
    }

    public void setBackground(Optional<String> background) {
        this.background = background;
    }

    public Optional<String> getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(Optional<String> borderColor) {
        this.borderColor = borderColor;
    }

    public Optional<String> getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(Optional<String> borderWidth) {
        this.borderWidth = borderWidth;
    }

    public Optional<Boolean> getShadow() {
        return shadow;
    }

    public void setShadow(Optional<Boolean> shadow) {
        this.shadow = shadow;
    }

    /**
     * Color values are wrapped in single quotes, so a background of "#fafafa" becomes
     * "this.cfg.grid.background = '#fafafa'". Booleans and the width are written bare.
     */
    public List<String> getProperties(){
        List<String> props = new ArrayList<>();
        getDrawGridLines().ifPresent(drawGrid -> props.add(getPrefix() + "drawGridLines = " + drawGrid));
        getGridLineColor().ifPresent(gridColor -> props.add(getPrefix() + "gridLineColor = " + "'" + gridColor + "'"));
        getBackground().ifPresent(b -> props.add(getPrefix() + "background = '" + b + "'"));
        getBorderColor().ifPresent(bc -> props.add(getPrefix() + "borderColor = '" + bc + "'"));
        getBorderWidth().ifPresent(bw -> props.add(getPrefix() + "borderWidth = " + bw));
        getShadow().ifPresent(s -> props.add(getPrefix() + "shadow = " + s));
        
        return props;
    }
    
    public String getPrefix() {
        return CFG + GRID_PREFIX;
    }
    
}
