package com.telbetix.comp.graph.extender;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * The settings of the y axis: its lowest value, written unquoted (e.g. "0"); nothing is written
 * until set.
 */
public class YAxis {

	private static final String CFG = "this." + "cfg" + ".";
	private static final String AXES_PREFIX = "axes.";
	private static final String YAXIS_PREFIX = "yaxis.";
	private Optional<String> min = Optional.empty();

	public void setMin(Optional<String> min) {
		this.min = min;
	}

	public List<String> getProperties() {
		List<String> props = new ArrayList<>();
		// For min "0" this writes "this.cfg.axes.yaxis.min = 0". The value is not quoted, so it
		// must already be valid script.
		min.ifPresent(m -> props.add(getPrefix() + "min = " + m));
		return props;
	}

	public String getPrefix() {
		return CFG + AXES_PREFIX + YAXIS_PREFIX;
	}
}
