package com.telbetix.comp.graph.extender;

import it.zenviro.comp.graph.GraphType;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Collects chart configuration as "name = value" assignment strings under the "this.cfg." prefix.
 * toString joins them, together with those of each nested part, into one comma-separated list.
 */
public class Extender {
	private Optional<String> height;
	private Optional<String> seriesColors;
	private SeriesDefaults seriesDefaults;
	/**
	 * PREFIX is static, so it is already set when this instance initializer runs, even though it
	 * is declared further down.
	 */
	private Legend legend = new Legend();
	private Optional<Boolean> stackSeries;
	private static final String PREFIX = "this.cfg.";//$NON-NLS-1$
	private Cursor cursor;
	private Highlighter highlighter;
	private AxesDefaults axesDefaults;
	private Axes axes;
	private Grid grid;
	private Title title;

	public Extender() {
		super();
		title = new Title();
		cursor = new Cursor();
		axes = new Axes();
		highlighter = new Highlighter();
		axesDefaults = new AxesDefaults();
		// Empty Optionals leave stackSeries and height out of getProperties until a value is set.
		stackSeries = Optional.ofNullable(null);
		height = Optional.ofNullable(null);
		grid = new Grid();
		// Without an explicit type, the series defaults use HBAR.
		seriesDefaults = new SeriesDefaults(GraphType.HBAR, PREFIX);
		// TODO : Definire una variabile nel fw che sostituisca la costante che segue
		seriesColors = Optional.ofNullable(
				"[ '#3498db', '#27ae60', '#7f8c8d', '#34495e', '#1abc9c', '#8e44ad', '#9b59b6', '#e74c3c', '#2980b9', '#c0392b', '#16a085', '#2ecc71', '#f1c40f', '#2ecc71', '#d35400' ]"); //$NON-NLS-1$
	}

	public Extender(GraphType type) {
		super();
		cursor = new Cursor();
		title = new Title();
		highlighter = new Highlighter();
		axes = new Axes();
		axesDefaults = new AxesDefaults();
		stackSeries = Optional.ofNullable(null);
		grid = new Grid();
		height = Optional.ofNullable(null);
		seriesDefaults = new SeriesDefaults(type, PREFIX);
		// TODO : Definire una variabile nel fw che sostituisca la costante che segue
		seriesColors = Optional.ofNullable(
				"[ '#3498db', '#27ae60', '#7f8c8d', '#34495e', '#1abc9c', '#8e44ad', '#9b59b6', '#e74c3c', '#2980b9', '#c0392b', '#16a085', '#2ecc71', '#f1c40f', '#2ecc71', '#d35400' ]"); //$NON-NLS-1$
	}

	public Cursor getCursor() {
		return cursor;
	}

	/**
	 * @return the highlighter
	 */
	public Highlighter getHighlighter() {
		return highlighter;
	}

	/**
	 * Getter di {@link #legend}
	 */
	public Legend getLegend() {
		return legend;
	}

	public Optional<Boolean> getStackSeries() {
		return stackSeries;
	}

	public void setCursor(Cursor cursor) {
		this.cursor = cursor;
	}

	public void setHighlighter(Highlighter highlighter) {
		this.highlighter = highlighter;
	}

	/**
	 * Setter di {@link #legend}
	 */
	public void setLegend(Legend legend) {
		this.legend = legend;
	}

	/**
	 * Pass Optional.empty() to clear the value, never null: getProperties calls ifPresent on it
	 * and would throw.
	 */
	public void setStackSeries(Optional<Boolean> stackSeries) {
		this.stackSeries = stackSeries;
	}

	/**
	 * @return Le proprietà concatenate
	 */
	@Override
	public String toString() {
		String extender = "";
		// Only the leading comma of the whole result is removed, whichever group comes first. For
		// example, ["a","b"] becomes ",a,b" and then "a,b".
		extender += getProperties().stream().map(p -> "," + p).collect(Collectors.joining());
		// Every later group prefixes each item with a comma, so the order of these lines is the
		// order of the output.
		extender += getSeriesDefaults().getProperties().stream().map(p -> "," + p).collect(Collectors.joining());
		extender += getLegend().getProperties().stream().map(p -> "," + p).collect(Collectors.joining());
		extender += getCursor().getProperties().stream().map(p -> "," + p).collect(Collectors.joining());
		extender += getAxesDefaults().getProperties().stream().map(p -> "," + p).collect(Collectors.joining());
		extender += getHighlighter().getProperties().stream().map(p -> "," + p).collect(Collectors.joining());
		extender += getAxes().getProperties().stream().map(p -> "," + p).collect(Collectors.joining());
		extender += getGrid().getProperties().stream().map(p -> "," + p).collect(Collectors.joining());
		extender += getTitle().getProperties().stream().map(p -> "," + p).collect(Collectors.joining());
		return extender.replaceFirst(",", "");
	}

	public List<String> getProperties() {
		List<String> props = new ArrayList<String>();
		// Values are appended as they are, so each string must already be in the target syntax.
		// For example, a height of "300" gives "this.cfg.height = 300".
		getHeight().ifPresent(t -> props.add(getPrefix() + "height = " + t)); //$NON-NLS-1$
		getStackSeries().ifPresent(ss -> props.add(getPrefix() + "stackSeries = " + ss)); //$NON-NLS-1$
		getSeriesColors().ifPresent(colors -> props.add(getPrefix() + "seriesColors = " + colors)); //$NON-NLS-1$
		return props;
	}

	public String getPrefix() {
		return PREFIX;
	}

	/**
	 * Getter di {@link #axesDefaults}
	 * 
	 * @return the axesDefaults
	 */
	public AxesDefaults getAxesDefaults() {
		return axesDefaults;
	}

	/**
	 * Setter di {@link #axesDefaults}
	 * 
	 * @param axesDefaults the axesDefaults to set
	 */
	public void setAxesDefaults(AxesDefaults axesDefaults) {
		this.axesDefaults = axesDefaults;
	}

	/**
	 * Getter di {@link #grid}
	 * 
	 * @return the grid
	 */
	public Grid getGrid() {
		return grid;
	}

	/**
	 * Setter di {@link #grid}
	 * 
	 * @param grid the grid to set
	 */
	public void setGrid(Grid grid) {
		this.grid = grid;
	}

	/**
	 * Getter di {@link #seriesColors}
	 * 
	 * @return the seriesColors
	 */
	public Optional<String> getSeriesColors() {
		return seriesColors;
	}

	/**
	 * Setter di {@link #seriesColors}
	 * 
	 * @param seriesColors the seriesColors to set
	 */
	public void setSeriesColors(Optional<String> seriesColors) {
		this.seriesColors = seriesColors;
	}

	/**
	 * Getter di {@link #seriesDefaults}
	 * 
	 * @return the seriesDefaults
	 */
	public SeriesDefaults getSeriesDefaults() {
		return seriesDefaults;
	}

	/**
	 * Setter di {@link #seriesDefaults}
	 * 
	 * @param seriesDefaults the seriesDefaults to set
	 */
	public void setSeriesDefaults(SeriesDefaults seriesDefaults) {
		this.seriesDefaults = seriesDefaults;
	}

	/**
	 * Getter di {@link #height}
	 * 
	 * @return the height
	 */
	public Optional<String> getHeight() {
		return height;
	}

	/**
	 * Setter di {@link #height}
	 * 
	 * @param height the height to set
	 */
	public void setHeight(Optional<String> height) {
		this.height = height;
	}

	public Axes getAxes() {
		return axes;
	}

	public void setAxes(Axes axes) {
		this.axes = axes;
	}

	public void setTitle(Title title) {
		this.title = title;
	}

	/**
	 * Getter di {@link #title}
	 * 
	 * @return the title
	 */
	public Title getTitle() {
		return title;
	}
}
