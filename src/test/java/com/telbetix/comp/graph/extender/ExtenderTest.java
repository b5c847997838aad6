package com.telbetix.comp.graph.extender;

import static org.junit.jupiter.api.Assertions.assertTrue;

import it.zenviro.comp.graph.GraphType;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;

/**
 * The chart options that ChartExtenderBuilder sets on the parts of the extender are written
 * under the full path of the chart configuration, each part under the prefix of the part that
 * holds it.
 */
class ExtenderTest {

	@Test
	void eachOptionIsWrittenUnderThePathOfItsPart() {
		Extender extender = new Extender(GraphType.LINE);
		extender.getSeriesDefaults().getPointLabels().setShow(Optional.of(Boolean.TRUE));
		extender.getSeriesDefaults().getTrendLine().setShow(Optional.of(Boolean.TRUE));
		extender.getAxes().getXaxis().setTickInterval(Optional.of("1 day"));
		extender.getAxes().getYaxis().setMin(Optional.of("0"));

		// Splitting on commas assumes toString separates the options with commas and that none of
		// the expected options holds one.
		List<String> options = Arrays.asList(extender.toString().split(","));

		// This option and the renderer below are never set by the test: the extender writes them
		// for GraphType.LINE on its own.
		assertTrue(options.contains("this.cfg.seriesDefaults.shadow = false"), extender::toString);
		assertTrue(options.contains("this.cfg.seriesDefaults.seriesDefault.renderer = jQuery.jqplot.LineRenderer"), extender::toString);
		assertTrue(options.contains("this.cfg.seriesDefaults.pointLabels.show = true"), extender::toString);
		assertTrue(options.contains("this.cfg.seriesDefaults.trendline.show = true"), extender::toString);
		// Both values are set as strings, yet tickInterval is expected quoted and min bare.
		assertTrue(options.contains("this.cfg.axes.xaxis.tickInterval = '1 day'"), extender::toString);
		assertTrue(options.contains("this.cfg.axes.yaxis.min = 0"), extender::toString);
	}
}
