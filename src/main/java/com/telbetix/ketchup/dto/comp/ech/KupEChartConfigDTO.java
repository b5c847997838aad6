/*
 * Holds the configuration of a chart component and serializes it: title, legend, map, series,
 * chart types, axes, size, colors, consistency check and range-derived columns. String inputs are
 * turned into enum constants by case-insensitive lookups that fall back to a default constant
 * instead of failing. The map field holds either a predefined map name or custom JSON text, and
 * getMapObj and getMapJson split it by whether it matches a predefined name. setRanges(List) turns
 * range criteria into one new column per range plus one resulting column spanning the overall
 * minimum and maximum. Range captions are formatted as short dates when the range's object is a
 * date.
 */
package com.telbetix.ketchup.dto.comp.ech;

import it.zenviro.comp.graph.Graph.RangeCriteria;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class KupEChartConfigDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	
	protected String axis;
	protected ChartTitle chartTitle;
	protected String className;
	protected String customStyle;
	protected KupEchartLegendPlacement legend;
	protected String map;
	protected List<String> series;
	protected List<KupEchartTypes> types;
	protected XAXisComponentOption xAxis;
	protected YAXisComponentOption yAxis;
	protected String sizeX;
	protected String sizeY;
	protected Boolean consistencyCheck;
	protected List<String> colors;
	
	/**
	 * Either set directly or built by setRanges(List); null until one of the two is called.
	 */
	protected EChartRangesDTO ranges;
	
	public enum KupEchartLegendPlacement {
		bottom,
		left,
		right,
		top,
		hidden,
		unk;
		
		/**
		 * Compares names ignoring case, so "TOP" gives top; any unmatched input, including null,
		 * gives unk rather than null.
		 */
		public static KupEchartLegendPlacement valueOfIgnoreCaseByString(String position) {
			for(KupEchartLegendPlacement p : KupEchartLegendPlacement.values()) {
				if (p.name().equalsIgnoreCase(position)) {
					return p;
				}
			}
			return KupEchartLegendPlacement.unk;
		}
	}
	
	public enum KupEchartTitlePlacement {
		bottom,
		left,
		right,
		top,
		unk;
		
		/**
		 * Same lookup as the legend enum; unmatched or null positions give unk.
		 */
		public static KupEchartTitlePlacement valueOfIgnoreCaseByString(String position) {
			for(KupEchartTitlePlacement p : KupEchartTitlePlacement.values()) {
				if (p.name().equalsIgnoreCase(position)) {
					return p;
				}
			}
			return KupEchartTitlePlacement.unk;
		}
	}
	
	public enum KupEchartMaps {
		africa,
		america,
		asia,
		europe,
		oceania,
		italy,
		world;
		
		/**
		 * Falls back to world for any unmatched name, so a caller must use
		 * containsIgnoreCaseByString first to tell a real match from the default, as getMapObj
		 * does.
		 */
		public static KupEchartMaps valueOfIgnoreCaseByString(String name) {
			for(KupEchartMaps p : KupEchartMaps.values()) {
				if (p.name().equalsIgnoreCase(name)) {
					return p;
				}
			}
			return KupEchartMaps.world;
		}
		
		public static boolean containsIgnoreCaseByString(String name) {
			for(KupEchartMaps p : KupEchartMaps.values()) {
				if (p.name().equalsIgnoreCase(name)) {
					return true;
				}
			}
			return false;
		}
	}
	
	/**
	 * With respect to the official componenet enumeration 
	 * the names here reflect the implemented class
	 */
	public enum KupEchartTypes {
		/**
		 * The constructor argument, not the constant name, is what valueOfIgnoreCaseByString
		 * matches: "vbar" resolves to Bar, while "Bar" matches no class and resolves to UNK.
		 */
		Bar("Vbar"),
		Gaussian("Gaussian"),
		Line("Line"),
		Map("Geo"),
		Pie("Pie"),
		Scatter("Scatter"),
		UNK("");
		
		protected final String ketchupClass;
		
		KupEchartTypes(String ketchupClass){
			this.ketchupClass = ketchupClass;
		}
		
		public String getKetchupClass() {
			return this.ketchupClass;
		}
		
		/**
		 * Matches on ketchupClass ignoring case; null matches nothing, and both null and the empty
		 * string give UNK.
		 */
		public static KupEchartTypes valueOfIgnoreCaseByString(String ketchupClass) {
			for(KupEchartTypes t : KupEchartTypes.values()) {
				if (t.getKetchupClass().equalsIgnoreCase(ketchupClass)) {
					return t;
				}
			}
			return KupEchartTypes.UNK;
		}
	}
	
	public static class ChartTitle {
		protected String value;
		protected String color;
		protected KupEchartTitlePlacement position;
		protected Integer size;
		
		public ChartTitle() {
		}
		
		public ChartTitle(String value, String color, KupEchartTitlePlacement position, Integer size) {
			this();
			this.value = value;
			this.color = color;
			this.position = position;
			this.size = size;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getColor() {
			return color;
		}

		public void setColor(String color) {
			this.color = color;
		}

		public Integer getSize() {
			return size;
		}

		public void setSize(Integer size) {
			this.size = size;
		}

		public KupEchartTitlePlacement getPosition() {
			return position;
		}

		public void setPosition(KupEchartTitlePlacement position) {
			this.position = position;
		}
	}

	public String getAxis() {
		return axis;
	}

	public void setAxis(String axis) {
		this.axis = axis;
	}

	public ChartTitle getChartTitle() {
		return chartTitle;
	}

	public void setChartTitle(ChartTitle chartTitle) {
		this.chartTitle = chartTitle;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}
	
	/**
	 * Appends with a single space separator: current "a" plus "b" gives "a b", and a null current
	 * value gives just "b". Null or empty input leaves the value unchanged.
	 */
	public void addClassName(String className) {
		if (StringUtils.isNotEmpty(className)) {
			setClassName(
					(getClassName() == null ? "" : getClassName() + " ") +
					className
			);
		}
	}

	public String getCustomStyle() {
		return customStyle;
	}

	public void setCustomStyle(String customStyle) {
		this.customStyle = customStyle;
	}

	public KupEchartLegendPlacement getLegend() {
		return legend;
	}

	public void setLegend(KupEchartLegendPlacement legend) {
		this.legend = legend;
	}
	
	/**
	 * An unrecognised or null string is stored as unk, never as null.
	 */
	public void setLegendFromString(String legend) {
		this.legend = KupEchartLegendPlacement.valueOfIgnoreCaseByString(legend);
	}

	public String getMap() {
		return map;
	}

	/**
	 * Returns the enum only when map names a predefined map, ignoring case, so "Italy" gives
	 * italy; blank or custom JSON content gives null.
	 */
	public KupEchartMaps getMapObj() {
		if (StringUtils.isNotBlank(map) && KupEchartMaps.containsIgnoreCaseByString(map)) {
			return KupEchartMaps.valueOfIgnoreCaseByString(map);
		}
		return null;
	}
	
	/**
	 * Mirrors getMapObj: returns the stored text only when it is not a predefined name, so a blank
	 * value is returned as stored.
	 */
	public String getMapJson() {
		if (StringUtils.isNotBlank(map) && KupEchartMaps.containsIgnoreCaseByString(map)) {
			return null;
		}
		return map;
	}

	public void setMap(String map) {
		this.map = map;
	}
	
	/**
	 * Takes one of the predefined maps as a parameter
	 * @param mapObj
	 */
	public void setMapObj(KupEchartMaps mapObj) {
		// Stores the constant's name, so getMapObj reads it back and getMapJson returns null.
		this.map = mapObj.name();
	}
	
	/**
	 * Takes a custom (json) map as a parameter
	 * @param mapJson
	 */
	public void setMapJson(String mapJson) {
		// Shares the map field with setMapObj, so JSON text equal to a predefined name, e.g.
		// "europe", is read back as that predefined map.
		this.map = mapJson;
	}
	
	public List<String> getSeries() {
		return series;
	}

	public void setSeries(List<String> series) {
		this.series = series;
	}

	public List<KupEchartTypes> getTypes() {
		return types;
	}

	public void setTypes(List<KupEchartTypes> types) {
		this.types = types;
	}

	public void setTypesFromString(List<String> types) {
		// Replaces any earlier list. Each string is matched by class name, and unknown strings
		// become UNK, so the result has one entry per input in the same order.
		this.types = new ArrayList<>();
		for(String t : types) {
			this.types.add(KupEchartTypes.valueOfIgnoreCaseByString(t));
		}
	}
	
	public XAXisComponentOption getxAxis() {
		// Created on first access, so callers can set options on the returned object without a
		// null check.
		if (this.xAxis == null) {
			this.xAxis = new XAXisComponentOption();
		}
		return xAxis;
	}

	public void setxAxis(XAXisComponentOption xAxis) {
		this.xAxis = xAxis;
	}

	public YAXisComponentOption getyAxis() {
		if (this.yAxis == null) {
			this.yAxis = new YAXisComponentOption();
		}
		return yAxis;
	}

	public void setyAxis(YAXisComponentOption yAxis) {
		this.yAxis = yAxis;
	}

	public String getSizeX() {
		return sizeX;
	}

	public void setSizeX(String sizeX) {
		this.sizeX = sizeX;
	}

	public String getSizeY() {
		return sizeY;
	}

	public void setSizeY(String sizeY) {
		this.sizeY = sizeY;
	}
	
	public EChartRangesDTO getRanges() {
		return ranges;
	}

	public void setRanges(EChartRangesDTO ranges) {
		this.ranges = ranges;
	}

	/**
	 * Depending on the TelbetixObject of the series to configure 
	 * the caption of columns will be formatted as a date or as plain text
	 * @param ranges
	 * @throws Exception 
	 */
	public void setRanges(List<RangeCriteria> ranges) throws Exception {
		// An empty list returns before anything is reset, leaving axis, series and ranges as they
		// were.
		if (ranges.isEmpty()) {
			return;
		}
		
		// Resets axis to an empty string and series to a new empty list, replacing whatever was
		// configured before.
		this.setAxis("");
		this.setSeries(new ArrayList<>());
		EChartRangesDTO dto = new EChartRangesDTO();
		// The DTO is attached before it is filled; the columns added in the loop are visible
		// through getRanges.
		this.setRanges(dto);
		Object absMin = null;
		Object absMax = null;
		// After the loop this holds the last range's object, and that object alone decides how the
		// resulting column's bounds are formatted.
		TelbetixObject telbetixObject = null;
		for(RangeCriteria r : ranges) {
			telbetixObject = r.getRange().getTelbetixObject(); 
			NewColumns nc = new NewColumns();
			Column c = new Column();
			// For min 10 and max 20 the name is "10_20" and the title is "Range 10 - 20" when the
			// values are not dates.
			c.setName(r.getRange().getMin() + "_" + r.getRange().getMax());
			c.setTitle("Range " + getFormattedByType(r.getRange().getMin(), telbetixObject) + " - " + getFormattedByType(r.getRange().getMax(), telbetixObject));
			nc.setColumn(c);
			nc.setCriteria(r);
			
			// absMin starts null, and a null second argument counts as "less", so the first
			// range's min is always taken. For ranges 5-10 then 1-7, absMin goes 5 then 1, and
			// absMax stays 10 because 10 < 7 is false.
			if (firstIsLessThanSecond(r.getRange().getMin(), absMin)) {
				absMin = r.getRange().getMin();
			}
			
			if (firstIsLessThanSecond(absMax, r.getRange().getMax())) {
				absMax = r.getRange().getMax();
			}
			
			dto.addNewColumn(nc);
		}
		
		// For the example above the resulting column is named "1_10" with title "Range 1 - 10".
		dto.setResultingColumn(new Column(absMin + "_" + absMax , "Range " + getFormattedByType(absMin, telbetixObject) + " - " + getFormattedByType(absMax, telbetixObject)));
	}
	
	/**
	 * A null value gives the text "null". For dates, the value's string form must follow
	 * yyyy-MM-dd or LocalDate.parse throws DateTimeParseException. The parsed date is then printed
	 * in the short localized style of the JVM's default locale.
	 */
	private String getFormattedByType(Object o, TelbetixObject telbetixObject) throws Exception {
		if (o == null) {
			return "null";
		}
		
		//if it's a date we apply date formatting
		if (telbetixObject != null && telbetixObject.isDate() && telbetixObject.asDate() != null) {
			String s = o.toString();
			LocalDate ld = LocalDate.parse(s, DateTimeFormatter.ofPattern("yyyy-MM-dd"));
			return ld.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT));
		}
		return o.toString();
	}
	
	/**
	 * Numbers are compared by their double value, other objects by their string form.
	 * returns false if both are null
	 * returns true if first is less than second or one of them is null
	 * returns false if first is greater or equal than second
	 */
	private boolean firstIsLessThanSecond(Object first, Object second) {
		if (first == null && second == null) {
			return false;
		}
		
		if (first == null) {
			return true;
		}
		
		if (second == null) {
			return true;
		}
		
		// Only first is checked for Number, but second is cast too, so a non-numeric second throws
		// ClassCastException. Both are compared as double values, so 1.2 is less than 1.9.
		if (first instanceof Number) {
			return ((Number) first).doubleValue() < ((Number) second).doubleValue();
		}
		// Non-numbers are compared by string form, lexicographically, so "10" counts as less than
		// "9".
		return (first.toString().compareTo(second.toString()) < 0);
	}
	
	public Boolean getConsistencyCheck() {
		return consistencyCheck;
	}

	public void setConsistencyCheck(Boolean consistencyCheck) {
		this.consistencyCheck = consistencyCheck;
	}

	public List<String> getColors() {
		return colors;
	}

	public void setColors(List<String> colors) {
		this.colors = colors;
	}

	/**
	 * Result of setRanges(List): one NewColumns per input range plus a resulting column covering
	 * the overall minimum and maximum.
	 */
	public static class EChartRangesDTO implements Serializable {
		protected List<NewColumns> newColumns;
		protected Column resultingColumn;
		
		public EChartRangesDTO() {
		}

		public EChartRangesDTO(List<NewColumns> newColumns, Column resultingColumn) {
			super();
			this.newColumns = newColumns;
			this.resultingColumn = resultingColumn;
		}

		public List<NewColumns> getNewColumns() {
			return newColumns;
		}

		public void setNewColumns(List<NewColumns> newColumns) {
			this.newColumns = newColumns;
		}
		
		public void addNewColumn(NewColumns newColumn) {
			// The list is created on first add, so getNewColumns returns null until something is
			// added or set.
			if (this.newColumns == null) {
				this.newColumns = new ArrayList<>();
			}
			this.newColumns.add(newColumn);
		}

		public Column getResultingColumn() {
			return resultingColumn;
		}

		public void setResultingColumn(Column resultingColumn) {
			this.resultingColumn = resultingColumn;
		}
	}
	
	public static class Column implements Serializable {
		protected String name;
		protected String title;
		
		public Column() {
		}

		public Column(String name, String title) {
			super();
			this.name = name;
			this.title = title;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}
	}
	
	/**
	 * Pairs a generated column with the range criteria it was built from.
	 */
	public static class NewColumns implements Serializable{
		protected Column column;
		protected RangeCriteria criteria;
		
		public NewColumns() {
		}

		public NewColumns(Column column, RangeCriteria criteria) {
			super();
			this.column = column;
			this.criteria = criteria;
		}

		public Column getColumn() {
			return column;
		}

		public void setColumn(Column column) {
			this.column = column;
		}

		public RangeCriteria getCriteria() {
			return criteria;
		}

		public void setCriteria(RangeCriteria criteria) {
			this.criteria = criteria;
		}
	}
}
