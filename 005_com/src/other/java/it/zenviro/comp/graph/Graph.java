/*
 * Graph component whose chart settings come from resolved setup attributes and whose data is a
 * TelbetixTable set from outside. Graph types are parsed from a pipe-separated string and cached.
 * Axis columns are picked by name, first from setup attributes and, when those give none, from the
 * first data column filled as an axis. Those names are then matched against the table's columns
 * and the result is cached. setRawData must come before getAxes or hasTimeOrDateAxis is called.
 */
package it.zenviro.comp.graph;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.setup.SetupKey;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTable;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class Graph extends BasicTelbetixUIComponent {
	private static final long serialVersionUID = 1L;

	private static final String AXIS_ATTRIBUTE_NAME = "Axe";
	private static final String SERIES_ATTRIBUTE_NAME = "Series";
	private static final String GROUP_OPERATION = "GrpOp";

	public static final String DATE_AXIS_ATTRIBUTE = "DateAxis";
	public static final String TIME_AXIS_ATTRIBUTE = "TimeAxis";

	public static enum GraphType {
		HBAR, PIE, LINE, UNK, VBAR, AREA, BUBBLE, OHLC, CANDLESTICK
	}

	/**
	 * Source table; its columns are the pool from which axis columns are picked, and its debug
	 * info is what getDebugInfo returns.
	 */
	private TelbetixTable rawData;
	private List<Column> series;
	/**
	 * Filled lazily by getGraphTypes or set directly; null means not yet computed, or no Typ
	 * attribute.
	 */
	private List<GraphType> graphTypes;
	/**
	 * Cache of axis columns, built on the first getAxes call; setRawData does not reset it, so a
	 * later table change is not reflected.
	 */
	private List<Column> axes;

	private Object userData;

	@Override
	public String getDebugInfo() {
		if (null != getRawData()) {
			return getRawData().getDebugInfo();
		}
		return null;
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.CHA;
	}

	public boolean isSelectable() {
		// Selectable only when at least one dynamism is defined.
		return !getDynamisms().isEmpty();
	}

	public TelbetixTable getRawData() {
		return rawData;
	}

	public void setRawData(TelbetixTable rowData) {
		this.rawData = rowData;
	}

	public List<Column> getSeries() {
		return series;
	}

	public void setSeries(List<Column> series) {
		this.series = series;
	}

	public Object getUserData() {
		return userData;
	}

	public void setUserData(Object userData) {
		this.userData = userData;
	}

	/**
	 * @return the type (supports multiple graph types by returning the list)
	 */
	public List<GraphType> getGraphTypes() {
		// A missing or empty Typ leaves graphTypes null, so this check runs again on every call
		// until a type is set.
		if (graphTypes == null) {
			graphTypes = existsAndNotEmptyAttribute("Typ") ? extractGraphTypeList(getResolvedAttributeValue("Typ")) : null;
		}
		return graphTypes;
	}

	/**
	 * Get the axes names from the setup (DateAxis/TimeAxis or Axe), falling back to the data
	 *
	 * @return a list of axeNames
	 */
	public List<String> getAxesName() {
		List<String> axes = getAxesNameFromSetup();
		if (axes.isEmpty()) {
			axes = getAxesFromData();
		}
		return axes;
	}

	/***
	 * @return a list of axeName by TelbetixTable
	 */
	private List<String> getAxesFromData() {
		List<String> axes = new ArrayList<String>();
		// Only the first column whose fill is ASSE is used, so the result holds zero or one name.
		Optional<Column> column = rawData.getColumns().stream().filter(c -> "ASSE".equals(c.getFill())).findFirst();
		if (column.isPresent()) {
			axes.add(column.get().getCode());
		}
		return axes;
	}

	/**
	 * @return a list of axeName by Setup
	 */
	private List<String> getAxesNameFromSetup() {
		List<String> axes = new ArrayList<String>();
		// When DateAxis or TimeAxis exists, Axe is ignored and the date axis is listed before the
		// time axis; timeline attributes that exist but are empty are skipped.
		if (hasTimelineOnMultipleAxes()) {
			if (existsAndNotEmptyAttribute(DATE_AXIS_ATTRIBUTE)) {
				axes.add(getResolvedAttributeValue(DATE_AXIS_ATTRIBUTE));
			}

			if (existsAndNotEmptyAttribute(TIME_AXIS_ATTRIBUTE)) {
				axes.add(getResolvedAttributeValue(TIME_AXIS_ATTRIBUTE));
			}
		} else {
			// Axe is added whenever its resolved value is not null, even if it is empty.
			if (getResolvedAttributeValue(AXIS_ATTRIBUTE_NAME) != null) {
				axes.add(getResolvedAttributeValue(AXIS_ATTRIBUTE_NAME));
			}
		}
		return axes;
	}

	public String getAxisTimeName() {
		return getResolvedAttributeValue(AXIS_ATTRIBUTE_NAME);
	}

	/**
	 * @return the group operation to carry out for each axe
	 */
	public String getGroupOperation() {
		return getResolvedAttributeValue(GROUP_OPERATION);
	}

	public String getYAxes() {
		return getResolvedAttributeValue("YAxes");
	}

	public String getHeight() {
		return getResolvedAttributeValue("ForceHeight");
	}

	public String getAxesYMin() {
		return getResolvedAttributeValue("AxisYMin");
	}

	public String getLabelAngle() {
		return getResolvedAttributeValue("LabelAngle");
	}

	public String getSeriesName() {
		return getResolvedAttributeValue(SERIES_ATTRIBUTE_NAME);
	}

	public Boolean getShowMarks() {
		if (existsAndNotEmptyAttribute("ShowMarks")) {
			String show = getResolvedAttributeValue("ShowMarks");
			if ("Yes".equals(show)) {
				return Boolean.TRUE;
			} else if ("No".equals(show)) {
				return Boolean.FALSE;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	public String getSort() {
		return getResolvedAttributeValue("Sort");
	}

	public boolean hasLegend() {
		return existsAndNotEmptyAttribute("Leg") && "Yes".equals(getResolvedAttributeValue("Leg"));
	}

	public boolean hasTrendLine() {
		// True for any Functions value that contains Int, either alone or inside a longer value.
		return existsAndNotEmptyAttribute("Functions") && getResolvedAttributeValue("Functions").contains("Int");
	}

	public boolean isStacked() {
		return existsAndNotEmptyAttribute("Stack") && "STACKED".equals(getResolvedAttributeValue("Stack"));
	}

	public String getGraphTitle() {
		return getResolvedAttributeValue("Title");
	}

	public void setGraphTypes(List<GraphType> graphTypes) {
		this.graphTypes = graphTypes;
	}

	public void setGraphTypes(String graphTypes) {
		this.graphTypes = extractGraphTypeList(graphTypes);
	}

	/**
	 * @return the first type, or UNK when no types are defined
	 */
	public GraphType getMainGraphType() {
		// For example, Typ LINE|VBAR gives LINE, while an empty type list gives UNK.
		GraphType ris = getGraphTypes() != null && !getGraphTypes().isEmpty() ? getGraphTypes().get(0) : GraphType.UNK;
		return ris;
	}

	private static List<GraphType> extractGraphTypeList(String types) {
		List<GraphType> graphTypeList = new ArrayList<GraphType>();
		if (types != null) {
			// Splits on the literal pipe, so HBAR|LINE gives [HBAR, LINE]. Each part must match an
			// enum name exactly, or valueOf throws IllegalArgumentException. A null string yields
			// [UNK].
			String[] values = types.split("\\|");
			for (String t : values) {
				graphTypeList.add(GraphType.valueOf(t));
			}
		} else {
			graphTypeList.add(GraphType.UNK);
		}
		return graphTypeList;
	}

	public boolean hasTimeOrDateAxis() {
		// True when any axis column holds dates or times, or when either timeline attribute exists
		// in setup; the call to getAxes fills the axis cache as a side effect.
		return !(getAxes().stream().noneMatch(c -> c.getColumnObject().isDate() || c.getColumnObject().isTime()))
				|| getSetup().existsAttribute(SetupKey.EXA, DATE_AXIS_ATTRIBUTE)
				|| getSetup().existsAttribute(SetupKey.EXA, TIME_AXIS_ATTRIBUTE);
	}

	public boolean hasTimelineOnMultipleAxes() {
		return getSetup().existsAttribute(SetupKey.EXA, DATE_AXIS_ATTRIBUTE)
				|| getSetup().existsAttribute(SetupKey.EXA, TIME_AXIS_ATTRIBUTE);
	}

	/**
	 * Get the axes column to use to create the categories
	 *
	 * @return the columns of the raw data whose code is an axis name
	 */
	public List<Column> getAxes() {
		if (axes == null) {
			// This local list shadows the field. The resulting columns keep the table's column
			// order, not the order of the names, and names with no matching column are dropped.
			List<String> axes = getAxesName();

			TelbetixTable t = getRawData();

			this.axes = t.getColumns().stream().filter(c -> axes.contains(c.getCode())).collect(Collectors.toList());
		}
		return this.axes;
	}
}
