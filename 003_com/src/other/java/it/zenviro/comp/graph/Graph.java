/*
 * Graph is a chart component that reads its settings from resolved setup attributes and picks its
 * axis and series columns from the table returned by getData(). Axis names come from setup first:
 * the date/time pair when either of those attributes is set, otherwise the single axis attribute.
 * Failing that, they come from the first column whose fill is "ASSE". Axes and graph types are
 * computed once, cached in fields, and can be replaced through setters. Callers feeding values one
 * at a time widen the x range with updateMaxAndMin, or with updateMaxAndMinOnMultipleAxis when
 * date and time are split over two axes.
 */
package it.zenviro.comp.graph;

import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.interpreter.assignments.AssignmentList;
import com.telbetix.interpreter.assignments.VariableAssignment;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class Graph extends TelbetixDataComponent {

	private static final long serialVersionUID = 1L;
	/**
	 * Set and read only through setSeries/getSeries; getSeriesColumns computes its own list and
	 * does not use this field.
	 */
	private List<Column> series;
	private List<GraphType> graphTypes;
	/**
	 * Lazy cache for getAxes; null means not yet computed, and a list passed to setAxes is
	 * returned as is.
	 */
	private List<Column> axes;
	/**
	 * Running range widened by updateMaxAndMin; null until the first value arrives.
	 */
	private TelbetixObject XMin;
	private TelbetixObject XMax;
	// tengo due mappe separate per tenere i min e max per l'asse delle date e delle ore
	private Map<String, TelbetixObject> XMinOnMultipleAxes;
	private Map<String, TelbetixObject> XMaxOnMultipleAxes;
	/**
	 * Opaque value held for callers; nothing in this class reads it.
	 */
	private Object userData;
	private int selectedRowIndex;

	/**
	 * Each '|' token goes through GraphType.valueOf, so it must match a constant name exactly,
	 * case included, or valueOf throws IllegalArgumentException; "LINE|VBAR" gives [LINE, VBAR],
	 * and null gives [UNK].
	 */
	private static List<GraphType> extractGraphTypeList(String types) {
		List<GraphType> graphTypeList = new ArrayList<>();
		if (types != null) {
			String[] values = types.split("\\|");
			for (String t : values)
				graphTypeList.add(GraphType.valueOf(t));
		} else
			graphTypeList.add(GraphType.UNK);
		return graphTypeList;
	}

	public String getAsp() {
		return (String) getResolvedAttrValue(SetupFieldType.EXA_ASP);
	}

	/**
	 * getData() is called on every call, but the column lookup runs only while the cache is null.
	 */
	public List<Column> getAxes() {
		TelbetixTable t = getData();
		if (axes == null) {
			// Setup driven behaviour:
			List<String> axes = getAxesName();
			// The filter keeps the table's column order, not the order of the names, and drops
			// names that match no column.
			this.axes = t.getColumns().stream().filter(c -> axes.contains(c.getCode())).collect(Collectors.toList());
		}

		// Default behaviour:
		if (axes.isEmpty())
			axes.add(t.getColumns().stream().filter(c -> !c.isNumber()).findFirst().orElse(null));

		// When the fallback ran, the added column stays in the cached list, so later calls skip
		// it; if the table has no non-numeric column, the list holds one null.
		return axes;
	}

	private List<String> getAxesFromData() {
		List<String> axes = new ArrayList<>();
		// Only the first "ASSE" column counts, so this returns at most one name.
		Optional<Column> column = getData().getColumns().stream().filter(c -> "ASSE".equals(c.getFill())).findFirst();
		if (column.isPresent()) {
			axes.add(column.get().getCode());
		}
		return axes;
	}

	/**
	 * Data-driven names are used only when setup yields none; the two sources are never merged.
	 */
	public List<String> getAxesName() {
		List<String> axes = getAxesNameFromSetup();
		// Data driven behaviour
		if (axes.isEmpty()) {
			axes = getAxesFromData();
		}
		return axes;
	}

	/**
	 * When either date or time axis attribute is set, the single-axis attribute is ignored; names
	 * are added date first, then time, so at most two come back.
	 */
	private List<String> getAxesNameFromSetup() {
		List<String> axes = new ArrayList<>();

		if (hasTimelineOnMultipleAxes()) {
			if (existsAndNotEmptyAttr(SetupFieldType.EXA_DATE_AXIS))
				axes.add((String) getResolvedAttrValue(SetupFieldType.EXA_DATE_AXIS));
			if (existsAndNotEmptyAttr(SetupFieldType.EXA_TIME_AXIS))
				axes.add((String) getResolvedAttrValue(SetupFieldType.EXA_TIME_AXIS));
		} else {
			if (existsAndNotEmptyAttr(SetupFieldType.EXA_AXE))
				axes.add((String) getResolvedAttrValue(SetupFieldType.EXA_AXE));
		}

		return axes;
	}

	public String getAxisXMax() {
		return (String) getResolvedAttrValue(SetupFieldType.EXA_AXIS_X_MAX);
	}

	public String getAxisYMax() {
		return (String) getResolvedAttrValue(SetupFieldType.EXA_AXIS_Y_MAX);
	}

	public String getAxesYMin() {
		return (String) getResolvedAttrValue(SetupFieldType.EXA_AXIS_Y_MIN);
	}

	public String getAxisTimeName() {
		return (String) getResolvedAttrValue(SetupFieldType.EXA_AXE);
	}

	public String getColors() {
		return (String) getResolvedAttrValue(SetupFieldType.EXA_COLORS);
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.CHA;
	}

	/**
	 * The extension string is compiled again on every call; the result is "" both when there is no
	 * extension and when no assignment has this name.
	 */
	public String getExtAttributeByName(String attribute) {
		String value = "";

		String ext = getExtension();
		if (ext == null) {
			return value;
		}
		AssignmentList st = AssigmentExecutor.compile(ext);
		VariableAssignment va = st.getAssignment(attribute);
		if (va != null) {
			value = va.getVariableValue().getValue();
		}
		return value;
	}

	/**
	 * The key is comp and attribute joined with no separator, so comp "A" and attribute "Col" look
	 * up "ACol"; unlike the one-argument form, an absent or blank value comes back as null.
	 */
	public String getExtAttributeByName(String comp, String attribute) {

		String value = null;

		String ext = getExtension();
		if (ext == null) {
			return value;
		}

		String extVal = getExtAttributeByName(comp + attribute);
		return extVal != null && !(extVal.trim().isEmpty()) ? extVal : value;
	}

	public String getExtension() {
		if (existsAndNotEmptyAttr(SetupFieldType.EXA_EXT)) {
			return (String) getResolvedAttrValue(SetupFieldType.EXA_EXT);
		}
		return null;
	}

	@Override
	public String getDebugInfo() {
		if (null != getData()) {
			return getData().getDebugInfo();
		}
		return null;
	}

	public String getGraphTitle() {
		return (String) getResolvedAttrValue(SetupFieldType.EXA_TITLE);
	}

	/**
	 * A missing type attribute stores a fresh [UNK] list in the cache; passing null to
	 * setGraphTypes makes the next call parse the attribute again.
	 */
	public List<GraphType> getGraphTypes() {
		if (graphTypes == null)
			graphTypes = existsAndNotEmptyAttr(SetupFieldType.EXA_TYP)
					? extractGraphTypeList((String) getResolvedAttrValue(SetupFieldType.EXA_TYP))
					: null;

		// Default value
		if (graphTypes == null) {
			graphTypes = new ArrayList<>();
			graphTypes.add(GraphType.UNK);
		}

		return graphTypes;
	}

	public String getGroupOperation() {
		return (String) getResolvedAttrValue(SetupFieldType.EXA_GRP_OP);
	}

	public String getHeight() {
		return (String) getResolvedAttrValue(SetupFieldType.EXA_FORCE_HEIGHT);
	}

	public String getLabelAngle() {
		return (String) getResolvedAttrValue(SetupFieldType.EXA_LABEL_ANGLE);
	}

	/**
	 * The empty check matters only when setGraphTypes was given an empty list, since the lazy path
	 * always leaves at least one element.
	 */
	public GraphType getMainGraphType() {
		return getGraphTypes() != null && !getGraphTypes().isEmpty() ? getGraphTypes().get(0) : GraphType.UNK;
	}

	public int getSelectedRowIndex() {
		return selectedRowIndex;
	}

	public List<Column> getSeries() {
		return series;
	}

	/**
	 * Series names are split on '|' with the surrounding blanks dropped, so "A | B" gives [A, B];
	 * visible columns that are not axes are kept when named, or, only when no names were given,
	 * when their fill is "SERIE".
	 */
	public List<Column> getSeriesColumns() {
		String seriesAsString = getSeriesName();
		List<String> axes = getAxesName();
		List<String> series = new ArrayList<>();
		if (null != seriesAsString) {
			series.addAll(Arrays.asList(seriesAsString.split("\\s*\\|\\s*")));
		}

		TelbetixTable t = getData();
		// && binds tighter than ||, so the "SERIE" test applies only when the name list is empty.
		List<Column> ris = t.getVisibleColumns().stream().filter(c -> !axes.contains(c.getCode()))
				.filter(c -> series.contains(c.getCode()) || series.isEmpty() && "SERIE".equals(c.getFill()))
				.collect(Collectors.toList());

		// If no values or series
		if (ris.isEmpty())
			t.getColumns().stream().filter(col -> col.isNumber()).findFirst().ifPresent(c -> ris.add(c));

		// The numeric fallback scans all columns, hidden ones and axis columns included.
		return ris;
	}

	public String getSeriesName() {
		return (String) getResolvedAttrValue(SetupFieldType.EXA_SERIES);
	}

	/**
	 * Three-state result: TRUE for exactly "Yes", FALSE for exactly "No" (case-sensitive), and
	 * null when the attribute is absent or holds any other text.
	 */
	public Boolean getShowMarks() {

		if (existsAndNotEmptyAttr(SetupFieldType.EXA_SHOW_MARKS)) {
			String show = (String) getResolvedAttrValue(SetupFieldType.EXA_SHOW_MARKS);
			if (null != show)
				switch (show) {
				case ("Yes"):
					return Boolean.TRUE;
				case ("No"):
					return Boolean.FALSE;
				}
		}
		return null;

	}

	public String getSort() {
		return (String) getResolvedAttrValue(SetupFieldType.EXA_SORT);
	}

	public Object getUserData() {
		return userData;
	}

	@Override
	public List<ComponentType> getViewAs() {
		return VIEWAS_TABLE;
	}

	public String getWidth() {
		return (String) getResolvedAttrValue(SetupFieldType.EXA_FORCE_WIDTH);
	}

	public TelbetixObject getXMax() {
		return XMax;
	}

	public TelbetixObject getXMin() {
		return XMin;
	}

	public String getYAxes() {
		return (String) getResolvedAttrValue(SetupFieldType.EXA_Y_AXES);
	}

	public boolean hasAxisXMax() {
		return existsAndNotEmptyAttr(SetupFieldType.EXA_AXIS_X_MAX);
	}

	public boolean hasLabelAngle() {
		return existsAndNotEmptyAttr(SetupFieldType.EXA_LABEL_ANGLE);
	}

	public boolean hasLegend() {
		// Exact, case-sensitive match, unlike isOffline and isDiff, which ignore case.
		return "Yes".equals(getResolvedAttrValue(SetupFieldType.EXA_LEG));
	}

	public boolean hasYAxes() {
		return existsAndNotEmptyAttr(SetupFieldType.EXA_Y_AXES);
	}

	public boolean hasTimelineOnMultipleAxes() {
		return existsAndNotEmptyAttr(SetupFieldType.EXA_DATE_AXIS)
				|| existsAndNotEmptyAttr(SetupFieldType.EXA_TIME_AXIS);
	}

	public boolean hasTimeOrDateAxis() {

		// The double negation amounts to anyMatch over the axis columns; the date or time axis
		// attributes alone also make this true, even if no such column exists.
		return !getAxes().stream().noneMatch(c -> c.getColumnObject().isDate() || c.getColumnObject().isTime())
				|| existsAndNotEmptyAttr(SetupFieldType.EXA_DATE_AXIS)
				|| existsAndNotEmptyAttr(SetupFieldType.EXA_TIME_AXIS);
	}

	public boolean hasTrendLine() {
		// A substring test, so any functions value containing "Int" turns the trend line on.
		return existsAndNotEmptyAttr(SetupFieldType.EXA_FUNCTIONS)
				&& getResolvedAttrValue(SetupFieldType.EXA_FUNCTIONS).contains("Int");
	}

	public boolean is3D() {
		return "3D".equalsIgnoreCase(getAsp());
	}

	public boolean isExportable() {
		// An absent attribute counts as exportable; calendar and Sankey main types are never
		// exportable, whatever the setting.
		return !"No".equalsIgnoreCase((String) getResolvedAttrValue(SetupFieldType.EXA_EXPORTABLE))
				&& !GraphType.CAL.equals(getMainGraphType()) && !GraphType.SANKEY.equals(getMainGraphType());
	}

	public boolean isMarker() {
		return "Marker".equalsIgnoreCase(getAsp());
	}

	public boolean isOffline() {
		return "Yes".equalsIgnoreCase((String) getResolvedAttrValue(SetupFieldType.EXA_OFFLINE));
	}

	public boolean isPrintable() {
		return !"No".equalsIgnoreCase((String) getResolvedAttrValue(SetupFieldType.EXA_PRINTABLE));
	}

	public boolean isReload() {
		return existsAndNotEmptyAttr(SetupFieldType.EXA_RELOAD);
	}

	public boolean isTextDisplay() {
		return "Text".equalsIgnoreCase(getAsp());
	}

	public boolean isSelectable() {
		// Depends only on the dynamisms held by the base component being non-empty.
		return !getDynamisms().isEmpty();
	}
	public boolean isStacked() {
		// Case-sensitive, so "stacked" does not count.
		return "STACKED".equals(getResolvedAttrValue(SetupFieldType.EXA_STACK));
	}

	public void setAxes(List<Column> axes) {
		this.axes = axes;
	}

	public void setGraphTypes(List<GraphType> graphTypes) {
		this.graphTypes = graphTypes;
	}

	public void setGraphTypes(String graphTypes) {
		// Same parsing rules as extractGraphTypeList; null stores [UNK].
		this.graphTypes = extractGraphTypeList(graphTypes);
	}

	public void setSelectedRowIndex(int selectedRowIndex) {
		this.selectedRowIndex = selectedRowIndex;
	}

	public void setSeries(List<Column> series) {
		this.series = series;
	}

	public void setUserData(Object userData) {
		this.userData = userData;
	}

	public void setXMax(TelbetixObject XMax) {
		this.XMax = XMax;
	}

	public void setXMin(TelbetixObject XMin) {
		this.XMin = XMin;
	}

	/**
	 * The first value sets both ends, and equal values replace neither; feeding 5, 2 and 9 leaves
	 * min 2 and max 9.
	 */
	public void updateMaxAndMin(TelbetixObject value) {
		if (getXMin() == null || getXMin().compareTo(value) > 0)
			setXMin(value);
		if (getXMax() == null || getXMax().compareTo(value) < 0)
			setXMax(value);
	}

	/**
	 * Both maps are keyed by the names of the date and time axis setup fields; the first call, or
	 * any call after either map is null, seeds both maps with the same pair.
	 */
	public void updateMaxAndMinOnMultipleAxis(TelbetixObject date, TelbetixObject time) {

		// se ho raggiunto una data maggiore dell'attuale o se
		// ho raggiunto la stessa data ma con ora maggiore dell'attuale
		// aggiorno i valori
		if (getXMinOnMultipleAxes() != null && getXMaxOnMultipleAxes() != null) {
			// Ordering compares getCodice of the date first and uses time only to break a tie;
			// with stored max (D, 10), a new (D, 12) replaces it, while a reading with an earlier
			// date leaves it alone.
			if (getXMaxOnMultipleAxes().containsValue(null) || getXMaxOnMultipleAxes().get(SetupFieldType.EXA_DATE_AXIS.getName()).getCodice()
					.compareTo(date.getCodice()) < 0
					|| (getXMaxOnMultipleAxes().get(SetupFieldType.EXA_DATE_AXIS.getName()).getCodice()
							.compareTo(date.getCodice()) == 0
							&& getXMaxOnMultipleAxes().get(SetupFieldType.EXA_TIME_AXIS.getName()).getCodice().compareTo(time.getCodice())<0)) {
				// Date and time are always written together, so each stored pair comes from one
				// reading.
				getXMaxOnMultipleAxes().put(SetupFieldType.EXA_DATE_AXIS.getName(), date);
				getXMaxOnMultipleAxes().put(SetupFieldType.EXA_TIME_AXIS.getName(), time);
			}
			// (stesso discorso ma invertito se il minimo non è ancora stato raggiunto)
			if (getXMinOnMultipleAxes().containsValue(null) || getXMinOnMultipleAxes().get(SetupFieldType.EXA_DATE_AXIS.getName()).getCodice()
					.compareTo(date.getCodice()) > 0
					|| (getXMinOnMultipleAxes().get(SetupFieldType.EXA_DATE_AXIS.getName()).getCodice()
							.compareTo(date.getCodice()) == 0
							&& getXMinOnMultipleAxes().get(SetupFieldType.EXA_TIME_AXIS.getName()).getCodice().compareTo(time.getCodice())>0)) {
				getXMinOnMultipleAxes().put(SetupFieldType.EXA_DATE_AXIS.getName(), date);
				getXMinOnMultipleAxes().put(SetupFieldType.EXA_TIME_AXIS.getName(), time);
			}
		} else {
			setXMinOnMultipleAxes(new HashMap<>());
			setXMaxOnMultipleAxes(new HashMap<>());
			getXMinOnMultipleAxes().put(SetupFieldType.EXA_DATE_AXIS.getName(), date);
			getXMinOnMultipleAxes().put(SetupFieldType.EXA_TIME_AXIS.getName(), time);
			getXMaxOnMultipleAxes().put(SetupFieldType.EXA_DATE_AXIS.getName(), date);
			getXMaxOnMultipleAxes().put(SetupFieldType.EXA_TIME_AXIS.getName(), time);
		}
	}

	// reload interval in milliseconds (setup value in seconds), at least one second
	public int getReloadTime() {
		try {
			// "30" gives 30000 ms, "0" or a negative value gives 1000, and a non-numeric or absent
			// value makes parseInt throw, so 1000 is returned too.
			int reloadTime = Integer.parseInt((String) getResolvedAttrValue(SetupFieldType.EXA_RELOAD)) * 1000;
			return reloadTime < 1000 ? 1000 : reloadTime;
		} catch (NumberFormatException e) {
			return 1000;
		}
	}

	public Map<String, TelbetixObject> getXMinOnMultipleAxes() {
		return XMinOnMultipleAxes;
	}

	/**
	 * Setting either map to null makes the next updateMaxAndMinOnMultipleAxis start over with
	 * fresh maps.
	 */
	public void setXMinOnMultipleAxes(Map<String, TelbetixObject> xMinOnMultipleAxes) {
		XMinOnMultipleAxes = xMinOnMultipleAxes;
	}

	public Map<String, TelbetixObject> getXMaxOnMultipleAxes() {
		return XMaxOnMultipleAxes;
	}

	public void setXMaxOnMultipleAxes(Map<String, TelbetixObject> xMaxOnMultipleAxes) {
		XMaxOnMultipleAxes = xMaxOnMultipleAxes;
	}

	public boolean isDiff() {
		return "Yes".equalsIgnoreCase((String) getResolvedAttrValue(SetupFieldType.EXA_SHOW_DIFF));
	}

	public boolean hasThresholds() {
		return existsAndNotEmptyAttr(SetupFieldType.EXA_THRESHOLDS);
	}

	public String getThresholds() {
		return (String) getResolvedAttrValue(SetupFieldType.EXA_THRESHOLDS);
	}

}
