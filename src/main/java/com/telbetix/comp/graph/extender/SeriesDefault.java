/*
 * Chooses a jqPlot renderer name for the series from the GraphType at construction and emits it as
 * a single assignment line when one was chosen. The renderer can be replaced later through
 * setRenderer. The line's prefix joins this.cfg., seriesDefaults. and seriesDefault.
 */
package com.telbetix.comp.graph.extender;

import it.zenviro.comp.graph.GraphType;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class SeriesDefault {

    private static final String lineRenderer = "jQuery.jqplot.LineRenderer";
    private static final String bubbleRenderer = "jQuery.jqplot.BubbleRenderer";
    private static final String ohlcRenderer = "jQuery.jqplot.OHLCRenderer";
    private static final String barRenderer = "jQuery.jqplot.BarRenderer";
    private static final String pieRenderer = "jQuery.jqplot.PieRenderer";
    private static final String SERIESDEFAUL_PREFIX = "seriesDefault.";
    private static final String CFG = "this.cfg.";
    private static final String SERIESDEFAULS_PREFIX = "seriesDefaults.";
    private Optional<String> renderer = Optional.empty();

    public SeriesDefault(GraphType type) {
        this.setSeriesRenderer(type);
    }

    private void setSeriesRenderer(GraphType type) {
        // HBAR and VBAR share the bar renderer, LINE and AREA share the line renderer, and OHLC
        // and CANDLESTICK share the OHLC renderer. HBAR and CANDLESTICK differ only through the
        // options RenderOptions sets for those types. A null type throws NullPointerException at
        // the switch.
        switch (type) {
        case PIE:
            this.setRenderer(Optional.ofNullable(pieRenderer));
            break;
        case HBAR:
            this.setRenderer(Optional.ofNullable(barRenderer));
            break;
        case VBAR:
            this.setRenderer(Optional.ofNullable(barRenderer));
            break;
        case LINE:
            this.setRenderer(Optional.ofNullable(lineRenderer));
            break;
        case AREA:
            this.setRenderer(Optional.ofNullable(lineRenderer));
            break;
        case BUBBLE:
            this.setRenderer(Optional.ofNullable(bubbleRenderer));
            break;
        case OHLC:
            this.setRenderer(Optional.ofNullable(ohlcRenderer));
            break;
        case CANDLESTICK:
            this.setRenderer(Optional.ofNullable(ohlcRenderer));
            break;
        // Types not listed leave renderer empty.
        default:
            break;
        }
    }

    public Optional<String> getRenderer() {
        return renderer;
    }

    public void setRenderer(Optional<String> renderer) {
        this.renderer = renderer;
    }

    public List<String> getProperties() {
        List<String> props = new ArrayList<>();
        // The renderer is written without quotes, so it appears as a reference. For example, a PIE
        // chart yields "this.cfg.seriesDefaults.seriesDefault.renderer =
        // jQuery.jqplot.PieRenderer".
        getRenderer().ifPresent(rnd -> props.add(getPrefix() + "renderer = " + rnd));

        return props;
    }

    public String getPrefix() {
        return CFG + SERIESDEFAULS_PREFIX + SERIESDEFAUL_PREFIX;
    }

}
