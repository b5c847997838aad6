/*
 * Derives series renderer options from a GraphType and writes them as assignment lines under
 * this.cfg.seriesDefaults.rendererOptions. The constructor presets candleStick for CANDLESTICK and
 * barDirection for HBAR, and showDataLabel stays empty until it is set. getProperties writes
 * barDirection, showDataLabels and candleStick in that order and skips any that are empty.
 */
package com.telbetix.comp.graph.extender;

import it.zenviro.comp.graph.GraphType;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class RenderOptions {

    private static final String RENDEROPTIONS_PREFIX = "rendererOptions.";
    private static final String CFG = "this." + "cfg" + ".";
    private static final String SERIESDEFAULS_PREFIX = "seriesDefaults.";
    // naming is not conventional for following properties since they follow
    // actual naming of JqPlot library
    private Optional<Boolean> showDataLabel = Optional.ofNullable(null);
    private Optional<Boolean> candleStick;
    private Optional<String> barDirection;

    public RenderOptions(GraphType type) {
        // Each field is set only for its matching type and is left empty otherwise. A null type
        // matches neither, because equals is called on the constant, so both fields stay empty.
        // For HBAR the output is "this.cfg.seriesDefaults.rendererOptions.barDirection =
        // 'horizontal'".
        this.candleStick = Optional.ofNullable(GraphType.CANDLESTICK.equals(type) ? Boolean.TRUE : null);
        this.barDirection = Optional.ofNullable(GraphType.HBAR.equals(type) ? "horizontal" : null);
    }

    public Optional<String> getBarDirection() {
        return barDirection;
    }

    public Optional<Boolean> getCandleStick() {
        return candleStick;
    }

    public Optional<Boolean> getShowDataLabel() {
        return showDataLabel;
    }

    public void setBarDirection(Optional<String> barDirection) {
        this.barDirection = barDirection;
    }

    public void setCandleStick(Optional<Boolean> candleStick) {
        this.candleStick = candleStick;
    }

    public void setShowDataLabel(Optional<Boolean> showDataLabel) {
        this.showDataLabel = showDataLabel;
    }

    public List<String> getProperties() {
        List<String> props = new ArrayList<>();
        getBarDirection().ifPresent(barDir -> props.add(getPrefix() + "barDirection = '" + barDir + "'"));
        // The field is named showDataLabel, but the key written to the output is showDataLabels.
        getShowDataLabel().ifPresent(dataLab -> props.add(getPrefix() + "showDataLabels = " + dataLab));
        getCandleStick().ifPresent(cndl -> props.add(getPrefix() + "candleStick = " + cndl));

        return props;
    }

    public String getPrefix() {
        return CFG + SERIESDEFAULS_PREFIX + RENDEROPTIONS_PREFIX;
    }

}
