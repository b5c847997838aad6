package com.telbetix.comp.graph.extender;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * The settings of the x axis: its renderer (a script object, written unquoted) and the interval
 * between its ticks (quoted, e.g. '1 day'); nothing is written until set.
 */
public class XAxis {

	private static final String CFG = "this." + "cfg" + ".";
	private static final String AXES_PREFIX = "axes.";
	private static final String XAXIS_PREFIX = "xaxis.";
	private Optional<String> renderer = Optional.empty();
	private Optional<String> tickInterval = Optional.empty();

	/**
	 * Both setters need an Optional, not null, because getProperties calls ifPresent on both
	 * fields.
	 */
	public void setRenderer(Optional<String> renderer) {
		this.renderer = renderer;
	}

	public void setTickInterval(Optional<String> tickInterval) {
		this.tickInterval = tickInterval;
	}

	public List<String> getProperties() {
		List<String> props = new ArrayList<>();
		// The renderer goes in as script text. A tick interval of "1 day" becomes
		// "this.cfg.axes.xaxis.tickInterval = '1 day'".
		renderer.ifPresent(r -> props.add(getPrefix() + "renderer = " + r));
		tickInterval.ifPresent(t -> props.add(getPrefix() + "tickInterval = '" + t + "'"));
		return props;
	}

	public String getPrefix() {
		return CFG + AXES_PREFIX + XAXIS_PREFIX;
	}
}
