package com.telbetix.comp.graph.extender;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * The trend line of the series: linear, hidden until shown, so "show = false" and
 * "type = 'linear'" are written by default.
 */
public class TrendLine {

	private static final String CFG = "this." + "cfg" + ".";
	private static final String SERIESDEFAULS_PREFIX = "seriesDefaults.";
	private static final String TRENDLINE_PREFIX = "trendline.";
	private Optional<Boolean> show = Optional.of(Boolean.FALSE);
	/**
	 * Final and always present, so "type = 'linear'" is written on every call and only show can be
	 * changed.
	 */
	private final Optional<String> type = Optional.of("linear");

	/**
	 * Optional.empty() drops the show line, while null makes getProperties throw.
	 */
	public void setShow(Optional<Boolean> show) {
		this.show = show;
	}

	public List<String> getProperties() {
		List<String> props = new ArrayList<>();
		show.ifPresent(s -> props.add(getPrefix() + "show = " + s));
		type.ifPresent(t -> props.add(getPrefix() + "type = '" + t + "'"));
		return props;
	}

	public String getPrefix() {
		return CFG + SERIESDEFAULS_PREFIX + TRENDLINE_PREFIX;
	}
}
