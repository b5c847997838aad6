package com.telbetix.comp.graph.extender;

import it.zenviro.comp.graph.GraphType;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Classe che permette di definire le proprietà generali di tutte le serie
 *
 */
public class SeriesDefaults extends ExtenderObject {
	/**
	 * Path segment this level adds to the prefix given by the parent.
	 */
	private static final String SERIESDEFAULS_PREFIX = "seriesDefaults."; //$NON-NLS-1$
	private Optional<Boolean> shadow;
	private SeriesDefault seriesDefault;
	private PointLabels pointLabels;
	private Optional<Boolean> fill;
	private RenderOptions renderOptions;
	private TrendLine trendLine;

	/**
	 * The chart type decides fill and is also handed to SeriesDefault and RenderOptions.
	 */
	public SeriesDefaults(GraphType type, String parentPrefix) {
		super();
		setParentPrefix(parentPrefix);
		// shadow starts as false and is therefore always written unless it is set to
		// Optional.empty().
		this.shadow = Optional.ofNullable(Boolean.FALSE);
		this.seriesDefault = new SeriesDefault(type);
		this.pointLabels = new PointLabels();
		// Only AREA charts get "fill = true"; for every other type fill is empty and the property
		// is omitted.
		this.fill = Optional.ofNullable(GraphType.AREA.equals(type) ? Boolean.TRUE : null);
		this.renderOptions = new RenderOptions(type);
		this.trendLine = new TrendLine();
	}

	public Optional<Boolean> getShadow() {
		return shadow;
	}

	public void setShadow(Optional<Boolean> shadow) {
		this.shadow = shadow;
	}

	public void setPointLabels(PointLabels pointLabels) {
		this.pointLabels = pointLabels;
	}

	public PointLabels getPointLabels() {
		return pointLabels;
	}

	/**
	 * Getter di {@link #fill}
	 * 
	 * @return the fill
	 */
	public Optional<Boolean> getFill() {
		return fill;
	}

	/**
	 * Setter di {@link #fill}
	 * 
	 * @param fill the fill to set
	 */
	public void setFill(Optional<Boolean> fill) {
		this.fill = fill;
	}

	/**
	 * Getter di {@link #renderOptions}
	 * 
	 * @return the renderOptions
	 */
	public RenderOptions getRenderOptions() {
		return renderOptions;
	}

	/**
	 * Setter di {@link #renderOptions}
	 * 
	 * @param renderOptions the renderOptions to set
	 */
	public void setRenderOptions(RenderOptions renderOptions) {
		this.renderOptions = renderOptions;
	}

	/**
	 * Getter di {@link #trendLine}
	 * 
	 * @return the trendLine
	 */
	public TrendLine getTrendLine() {
		return trendLine;
	}

	/**
	 * Setter di {@link #trendLine}
	 * 
	 * @param trendLine the trendLine to set
	 */
	public void setTrendLine(TrendLine trendLine) {
		this.trendLine = trendLine;
	}

	/**
	 * Output order is fixed: shadow, fill, then renderOptions, seriesDefault, pointLabels and
	 * trendLine. Extender.toString keeps this order.
	 */
	public List<String> getProperties() {
		List<String> props = new ArrayList<String>();
		getShadow().ifPresent(s -> props.add(getPrefix() + "shadow = " + s)); //$NON-NLS-1$
		getFill().ifPresent(f -> props.add(getPrefix() + "fill = " + f)); //$NON-NLS-1$
		props.addAll(getRenderOptions().getProperties());
		props.addAll(getSeriesDefault().getProperties());
		props.addAll(getPointLabels().getProperties());
		props.addAll(getTrendLine().getProperties());
		return props;
	}

	/**
	 * Getter di {@link #seriesDefault}
	 * 
	 * @return the seriesDefault
	 */
	public SeriesDefault getSeriesDefault() {
		return seriesDefault;
	}

	/**
	 * Setter di {@link #seriesDefault}
	 * 
	 * @param seriesDefault the seriesDefault to set
	 */
	public void setSeriesDefault(SeriesDefault seriesDefault) {
		this.seriesDefault = seriesDefault;
	}

	@Override
	public String getCurrentPrefix() {
		return SERIESDEFAULS_PREFIX;
	}
}
