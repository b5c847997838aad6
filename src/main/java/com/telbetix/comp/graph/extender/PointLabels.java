/*
 * Turns the point-label setting into script assignments under
 * this.cfg.seriesDefaults.pointLabels.; only a show value that has been set produces a line.
 */
package com.telbetix.comp.graph.extender;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * The labels written next to each point of the series; hidden until shown.
 */
public class PointLabels {

	private static final String CFG = "this." + "cfg" + ".";
	private static final String SERIESDEFAULS_PREFIX = "seriesDefaults.";
	private static final String POINTLABELS_PREFIX = "pointLabels.";
	private Optional<Boolean> show = Optional.empty();

	public void setShow(Optional<Boolean> show) {
		this.show = show;
	}

	public List<String> getProperties() {
		List<String> props = new ArrayList<>();
		// With show set to Optional.of(true) this adds "this.cfg.seriesDefaults.pointLabels.show =
		// true"; while show is empty, the list stays empty.
		show.ifPresent(sh -> props.add(getPrefix() + "show = " + sh));
		return props;
	}

	public String getPrefix() {
		return CFG + SERIESDEFAULS_PREFIX + POINTLABELS_PREFIX;
	}
}
