/*
 * Turns a table of rows into chart series, taking its settings from resolved setup attributes.
 * getAxes and getSeriesColumns pick the axis columns and the value columns from setup names, then
 * column fill markers, then column type and visibility, and cache the result in fields. Each one
 * excludes the other's names, so whichever runs first shapes the other. extractSeries runs the
 * rows through a GraphEntryCollector configured here. getRanges parses the ranges attribute into
 * RangeCriteria/Range objects, and callers feed axis values into the updateMaxAndMin methods to
 * track the X extremes.
 */
package it.zenviro.comp.graph;

import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.interpreter.assignments.AssignmentList;
import com.telbetix.interpreter.assignments.VariableAssignment;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.comp.UITelbetixTable;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Cell;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.StringTokenizer;
import java.util.stream.Collectors;

import javax.json.bind.annotation.JsonbTransient;

import org.apache.commons.lang3.StringUtils;

public class Graph extends TelbetixDataComponent {

	private static final long serialVersionUID = 1L;

	/**
	 * Cached series columns; null means not yet resolved, and getSeriesColumns fills it on first
	 * call unless setSeries has set it.
	 */
	private List<Column> series;
	/**
	 * Cached chart types; filled lazily by getGraphTypes from the type attribute or set directly
	 * by either setGraphTypes overload.
	 */
	private List<GraphType> graphTypes;
	/**
	 * Cached axis columns; null means not yet resolved. While it is non-null, getAxesName returns
	 * these codes instead of reading setup or data.
	 */
	private List<Column> axes;
	/**
	 * Running single-axis extremes, null until the first updateMaxAndMin call.
	 */
	private TelbetixObject XMin;
	private TelbetixObject XMax;
	/**
	 * Running extremes for a split date/time axis, keyed by the names of the date-axis and
	 * time-axis setup fields; each map holds the date and time of one extreme point.
	 */
	private Map<String, TelbetixObject> XMinOnMultipleAxes;
	private Map<String, TelbetixObject> XMaxOnMultipleAxes;
	private Object userData;
	private int selectedRowIndex;

	/**
	 * Splits on the pipe character and maps each piece through GraphType.valueOfIgnoreCase, so
	 * "VBAR|LINE" gives two entries in that order; a null input gives the single-element list
	 * [UNK].
	 */
	private static List<GraphType> extractGraphTypeList(String types) {
		List<GraphType> graphTypeList = new ArrayList<>();
		if (types != null) {
			String[] values = types.split("\\|");
			for (String t: values) {
				graphTypeList.add(GraphType.valueOfIgnoreCase(t));
			}
		} else {
			graphTypeList.add(GraphType.UNK);
		}
		return graphTypeList;
	}
	
	/**
	 * When true, isOffline returns true whatever the offline attribute says.
	 */
	private boolean manageAsOffline = false; 
	
	public Graph() {
		// Default empty for POJO
		super();
	}

	public Graph(String id) {
		super(id);
	}

	private String getAsp() {
		return getResolvedAttrValue(SetupFieldType.EXA_ASP);
	}

	/**
	 * Resolves axes in order: named axes that are not also series; then, if there are none and the
	 * table has more than one column, the first non-series column that is non-numeric and visible,
	 * then non-numeric, then visible, then any. Example: columns A(text) and B(number), series
	 * "B", no axis named: the first filter finds nothing, and the next picks A. The result is
	 * cached, so later calls return it unchanged.
	 */
	public List<Column> getAxes() {
		if (axes != null) {
			return axes;
		}
		TelbetixTable t = getData();
		// A table with no rows yields an empty axis list, and that empty list is cached too.
		if (t.getRows().isEmpty()) {
			axes = new ArrayList<>();
			return axes;
		}
		List<String> lcl_axes = getAxesName();
		List<String> lcl_series = getSeriesName();

		axes = t.getColumns().stream().filter(c -> !lcl_series.contains(c.getCode()))
				.filter(c -> lcl_axes.contains(c.getCode())).collect(Collectors.toList());
		// With no named axis and at most one column, the axis list stays empty instead of claiming
		// the only column.
		if (axes.isEmpty() && t.getColumns().size() <= 1) {
			axes = new ArrayList<>();
			return axes;
		}
		if (axes.isEmpty()) {
			t.getColumns().stream()
					.filter(col -> !col.isNumber() && !col.isHidden() && !lcl_series.contains(col.getCode()))
					.findFirst().ifPresent(c -> axes.add(c));
		}
		if (axes.isEmpty()) {
			t.getColumns().stream().filter(col -> !col.isNumber() && !lcl_series.contains(col.getCode())).findFirst()
					.ifPresent(c -> axes.add(c));
		}
		if (axes.isEmpty()) {
			t.getColumns().stream().filter(col -> !col.isHidden() && !lcl_series.contains(col.getCode())).findFirst()
					.ifPresent(c -> axes.add(c));
		}
		if (axes.isEmpty()) {
			t.getColumns().stream().filter(col -> !lcl_series.contains(col.getCode())).findFirst()
					.ifPresent(c -> axes.add(c));
		}
		return axes;
	}

	/**
	 * Takes only the first column whose fill is "ASSE", so the list holds at most one code.
	 */
	private List<String> getAxesFromData() {
		List<String> lcl_axes = new ArrayList<>();
		Optional<Column> column = getData().getColumns().stream().filter(c -> null != c.getFill() && "ASSE".equals(c.getFill())).findFirst();
		if (column.isPresent()) {
			lcl_axes.add(column.get().getCode());
		}
		return lcl_axes;
	}

	/**
	 * Prefers codes of already resolved axes, then setup attributes, then fill markers in the
	 * data.
	 */
	private List<String> getAxesName() {
		if (axes != null) {
			List<String> l = new ArrayList<>();
			for (Column c : axes) {
				l.add(c.getCode());
			}
			return l;
		}
		List<String> lcl_axes = getAxesNameFromSetup();
		if (lcl_axes.isEmpty()) {
			lcl_axes = getAxesFromData();
		}
		return lcl_axes;
	}

	/**
	 * When a date or time axis attribute is set, those attributes (either or both) name the axes
	 * and the plain axis attribute is ignored.
	 */
	private List<String> getAxesNameFromSetup() {
		List<String> lcl_axes = new ArrayList<>();
		if (hasTimelineOnMultipleAxes()) {
			if (existsAndNotEmptyAttr(SetupFieldType.EXA_DATE_AXIS)) {
				lcl_axes.add(getResolvedAttrValue(SetupFieldType.EXA_DATE_AXIS));
			}
			if (existsAndNotEmptyAttr(SetupFieldType.EXA_TIME_AXIS)) {
				lcl_axes.add(getResolvedAttrValue(SetupFieldType.EXA_TIME_AXIS));
			}
		} else if (existsAndNotEmptyAttr(SetupFieldType.EXA_AXE)) {
			lcl_axes.add(getResolvedAttrValue(SetupFieldType.EXA_AXE));
		}
		return lcl_axes;
	}

	public String getAxisXMax() {
		return getResolvedAttrValue(SetupFieldType.EXA_AXIS_X_MAX);
	}

	public String getAxisYMax() {
		return getResolvedAttrValue(SetupFieldType.EXA_AXIS_Y_MAX);
	}

	public String getAxesYMin() {
		return getResolvedAttrValue(SetupFieldType.EXA_AXIS_Y_MIN);
	}

	public String getAxisTimeName() {
		return getResolvedAttrValue(SetupFieldType.EXA_AXE);
	}

	public String getColors() {
		return getResolvedAttrValue(SetupFieldType.EXA_COLORS);
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.CHA;
	}

	/**
	 * Compiles the whole extension string into an assignment list on every call, then looks up one
	 * variable by name. Returns "" when there is no extension or no such assignment.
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
	 * Looks up the key comp + attribute, so comp "X" and attribute "Y" read "XY". Unlike the
	 * one-argument form, returns null instead of blank when the value is missing or blank.
	 */
	public String getExtAttributeByName(String comp, String attribute) {
		String value = null;
		String ext = getExtension();
		if (ext == null) {
			return value;
		}
		String extVal = getExtAttributeByName(comp + attribute);
		return (extVal == null || extVal.trim().isEmpty()) ? value : extVal;
	}

	public String getExtension() {
		if (existsAndNotEmptyAttr(SetupFieldType.EXA_EXT)) {
			return getResolvedAttrValue(SetupFieldType.EXA_EXT);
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
		return getResolvedAttrValue(SetupFieldType.EXA_TITLE);
	}

	/**
	 * Computed once and cached; a missing type attribute gives [UNK]. A list given to
	 * setGraphTypes is returned as is, unless it is null.
	 */
	public List<GraphType> getGraphTypes() {
		if (graphTypes == null) {
			graphTypes = existsAndNotEmptyAttr(SetupFieldType.EXA_TYP)
					? extractGraphTypeList(getResolvedAttrValue(SetupFieldType.EXA_TYP))
					: null;
		}
		if (graphTypes == null) {
			graphTypes = new ArrayList<>();
			graphTypes.add(GraphType.UNK);
		}
		return graphTypes;
	}

	public String getGroupOperation() {
		return getResolvedAttrValue(SetupFieldType.EXA_GRP_OP);
	}

	public String getHeight() {
		return getResolvedAttrValue(SetupFieldType.EXA_FORCE_HEIGHT);
	}

	public String getLabelAngle() {
		return getResolvedAttrValue(SetupFieldType.EXA_LABEL_ANGLE);
	}

	/**
	 * The first configured type counts as the main type; with the fallback in getGraphTypes this
	 * is UNK when none is configured.
	 */
	public GraphType getMainGraphType() {
		return (getGraphTypes() != null && !getGraphTypes().isEmpty()) ? getGraphTypes().get(0) : GraphType.UNK;
	}

	public int getSelectedRowIndex() {
		return selectedRowIndex;
	}

	/**
	 * Mirrors getAxes but prefers numbers: named series that are not axes; then the first non-axis
	 * column that is numeric and visible, then numeric, then visible, then any. Example: columns
	 * A(text) and B(number), no series named: B is chosen. The result is cached.
	 */
	public List<Column> getSeriesColumns() {
		if (series != null) {
			return series;
		}
		TelbetixTable t = getData();
		if (t.getRows().isEmpty()) {
			series = new ArrayList<>();
			return series;
		}
		List<String> lcl_series = getSeriesName();
		List<String> lcl_axes = getAxesName();

		series = t.getColumns().stream().filter(c -> !lcl_axes.contains(c.getCode()))
				.filter(c -> lcl_series.contains(c.getCode())).collect(Collectors.toList());

		if (series.isEmpty()) {
			t.getColumns().stream()
					.filter(col -> col.isNumber() && !col.isHidden() && !lcl_axes.contains(col.getCode())).findFirst()
					.ifPresent(c -> series.add(c));
		}

		if (series.isEmpty()) {
			t.getColumns().stream().filter(col -> col.isNumber() && !lcl_axes.contains(col.getCode())).findFirst()
					.ifPresent(c -> series.add(c));
		}

		if (series.isEmpty()) {
			t.getColumns().stream().filter(col -> !col.isHidden() && !lcl_axes.contains(col.getCode())).findFirst()
					.ifPresent(c -> series.add(c));
		}

		if (series.isEmpty()) {
			t.getColumns().stream().filter(col -> !lcl_axes.contains(col.getCode())).findFirst()
					.ifPresent(c -> series.add(c));
		}
		return series;
	}

	/**
	 * Maps a Y-axis token to an axis index. It strips every "Y" and parses what remains if it is
	 * all digits, so "Y2" gives 2; otherwise it returns the position of the series column whose
	 * code equals the token. Blank or unmatched tokens give 0.
	 */
	public static int getVAxesIndex(String axes, List<Column> series) {
		axes = axes.trim();
		if (axes.isEmpty()) {
			return 0;
		}
		String axesIndex = axes.replace("Y", "");
		if (StringUtils.isNumeric(axesIndex)) {
			return Integer.parseInt(axesIndex);
		} else {
			int i = 0;
			for (Column s : series) {
				if (s.getCode().equals(axes)) {
					return i;
				}
				i++;
			}
		}
		return 0;
	}

	/**
	 * Prefers codes of already resolved series, then the series attribute, then columns marked
	 * "SERIE" in the data.
	 */
	private List<String> getSeriesName() {
		if (series != null) {
			List<String> l = new ArrayList<>();
			for (Column c : series) {
				l.add(c.getCode());
			}
			return l;
		}
		List<String> lcl_series = getSeriesNameFromSetup();
		if (lcl_series.isEmpty()) {
			lcl_series = getSeriesFromData();
		}
		return lcl_series;
	}

	private List<String> getSeriesNameFromSetup() {
		String seriesAsString = getResolvedAttrValue(SetupFieldType.EXA_SERIES);
		List<String> lcl_series = new ArrayList<>();
		if (null != seriesAsString) {
			// The split trims spaces around each pipe, so "A | B" gives [A, B].
			lcl_series.addAll(Arrays.asList(seriesAsString.split("\\s*\\|\\s*")));
		}
		return lcl_series;
	}

	/**
	 * Collects every column marked "SERIE", whereas the axis lookup keeps only the first "ASSE"
	 * column.
	 */
	private List<String> getSeriesFromData() {
		List<Column> lcl_series = getData().getColumns().stream()
				.filter(c -> null != c.getFill() && "SERIE".equals(c.getFill())).collect(Collectors.toList());
		List<String> l = new ArrayList<>();
		for (Column c : lcl_series) {
			l.add(c.getCode());
		}
		return l;
	}

	/**
	 * A text without parentheses is read as plain min;max pairs for the first series column; any
	 * parenthesis switches to the grammar that names columns before each range list.
	 */
	public List<RangeCriteria> getRanges(){
		List<RangeCriteria> rangeCriterias = new ArrayList<>();
		String str = getResolvedAttrValue(SetupFieldType.EXA_RANGES);
		if (StringUtils.isBlank(str)) {
			return rangeCriterias;
		}
		boolean simple = !str.contains("(") && !str.contains(")");
		if (simple) {
			return simpleParserRanges(str);
		}
		return completeParserRanges(str);
	}

	/**
	 * Converts range bounds to the column's type. A numeric column turns all-digit text into a
	 * number, so "-3" or "1.5" stay strings. A date column turns a parseable value into yyyy-MM-dd
	 * text and falls back to the raw string if it cannot be parsed. A new object is built from the
	 * canonical form, so the column's own object is not written to.
	 */
	private Object getValueByObjectTypeAndContent(String str, TelbetixObject telbetixObject) {
		// If telbetixObject is number and content is numeric convert the result in TelbetixObject numeric
		if (telbetixObject != null && telbetixObject.isNumber() && StringUtils.isNotBlank(str) && StringUtils.isNumeric(str)){
			TelbetixObject so = new TelbetixObject(telbetixObject.getCanonicalForm());
			so.setCodice(str);
			return so.asNumber();
		}
		// If telbetixObject is date and content is date convert the result in Custom format date
		if (telbetixObject != null && telbetixObject.isDate() && StringUtils.isNotBlank(str)) {
			TelbetixObject so = new TelbetixObject(telbetixObject.getCanonicalForm());
			so.setCodice(str);
			if (so.asDate() != null) {
				SimpleDateFormat sdf = new SimpleDateFormat();
				sdf.applyPattern("yyyy-MM-dd");
				return sdf.format(so.asDate());
			}
		}
		// Default
		return str;
	}

	/**
	 * Reads "min;max|min;max", for example "0;10|10;20", into two criteria for the first series
	 * column. A missing max stays "". All criteria share the same columns list instance. With no
	 * series, the type falls back to the object built from the literal.
	 */
	private List<RangeCriteria> simpleParserRanges(String str){
		List<RangeCriteria> rangeCriterias = new ArrayList<>();
		List<String> columns = new ArrayList<>();

		TelbetixObject telbetixObject = new TelbetixObject("NR;;");
		if (getSeriesColumns() != null && !getSeriesColumns().isEmpty()) {
			Column c = getSeriesColumns().get(0);
			telbetixObject = c.getColumnObject();
			columns.add(c.getCode());
		}

		StringTokenizer st = new StringTokenizer(str, "|");
		while (st.hasMoreTokens()) {
			String tk = st.nextToken();
			// Blank pieces such as the gap in "0;10||10;20" are skipped, so they add no criteria.
			if (StringUtils.isBlank(tk)) {
				continue;
			}
			StringTokenizer st2 = new StringTokenizer(tk, ";");
			String minStr = "";
			String maxStr = "";

			if (st2.hasMoreTokens()) {
				minStr = st2.nextToken();
			}
			if (st2.hasMoreTokens()) {
				maxStr = st2.nextToken();
			}
			Object min = getValueByObjectTypeAndContent(minStr, telbetixObject);
			Object max = getValueByObjectTypeAndContent(maxStr, telbetixObject);

			rangeCriterias.add(new RangeCriteria(columns, new Range(min, max, telbetixObject)));

		}
		return rangeCriterias;
	}

	/**
	 * Parses text like "A;B(0;10|10;20)". The delimiters come back as tokens, and each delimiter
	 * acts on the last text token seen. Trace: "A", ";" starts a criteria with column A; "B", "("
	 * adds B and switches to bounds; "0", ";" sets min; "10", "|" sets max and clones the columns
	 * into a new criteria; "10", ";" and "20", ")" fill it. The result is two criteria over [A,
	 * B], with ranges 0–10 and 10–20.
	 */
	private List<RangeCriteria> completeParserRanges(String str) {
		List<RangeCriteria> rangeCriterias = new ArrayList<>();
		String value = null;
		RangeCriteria rangeCriteria = null;
		StringTokenizer st = new StringTokenizer(str, ";()|", true);
		boolean isColumnNames = false;
		boolean isRangeMin = false;
		boolean isRangeMax = false;

		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			switch (token) {
			case ";":
				// The first separator after a closed group, or at the very start, opens a new
				// criteria in column-name mode.
				if (rangeCriteria == null) {
					rangeCriteria = new RangeCriteria();
					rangeCriterias.add(rangeCriteria);
					rangeCriteria.setColumns(new ArrayList<>());
					rangeCriteria.setRange(new Range());
					isColumnNames = true;
				}
				if (isColumnNames) {
					rangeCriteria.getColumns().add(value);
					// In complete ranges we have more columns better retrieve the first smeupobject from data
					// but if exists the corresponding column in data takes that type of smeupobject
					if (rangeCriteria.getRange().getTelbetixObject() == null && getData().getColumnByName(value) != null) {
						rangeCriteria.getRange().setTelbetixObject(getData().getColumnByName(value).getColumnObject());
					}
				} else if (isRangeMax) {
					rangeCriteria.getRange().setMax(getValueByObjectTypeAndContent(value, rangeCriteria.getRange().getTelbetixObject()));
					isRangeMax = false;
				} else if (isRangeMin) {
					rangeCriteria.getRange().setMin(getValueByObjectTypeAndContent(value, rangeCriteria.getRange().getTelbetixObject()));
					// After a min is read the next value is the max, which is how "0;10" inside
					// parentheses becomes min 0 and max 10.
					isRangeMax = true;
					isRangeMin = false;
				}
				break; // ';'
			case "(":
				// A group that starts directly with a column name and "(" (as in "COL(0;10)") is
				// created here instead of at a ";".
				if (rangeCriteria == null) {
					rangeCriteria = new RangeCriteria();
					rangeCriterias.add(rangeCriteria);
					rangeCriteria.setColumns(new ArrayList<>());
					rangeCriteria.setRange(new Range());
					isColumnNames = true;
				}
				if (isColumnNames) {
					rangeCriteria.getColumns().add(value);
					// In complete ranges we have more columns better retrieve the first smeupobject from data
					// but if exists the corresponding column in data takes that type of smeupobject
					if (rangeCriteria.getRange().getTelbetixObject() == null && getData().getColumnByName(value) != null) {
						rangeCriteria.getRange().setTelbetixObject(getData().getColumnByName(value).getColumnObject());
					}
				} 
				// From here on values are bounds, not column names, until ")" closes the group.
				isColumnNames = false;
				isRangeMin = true;
				break; // '('
			case ")":
				// Concludi la costruzione del rangeCriterio corrente
				if (isRangeMax) {
					rangeCriteria.getRange().setMax(getValueByObjectTypeAndContent(value, rangeCriteria.getRange().getTelbetixObject()));
					isRangeMax = false;
				}
				if (isRangeMin) {
					rangeCriteria.getRange().setMin(getValueByObjectTypeAndContent(value, rangeCriteria.getRange().getTelbetixObject()));
					isRangeMin = false;
				}
				// Clearing the current criteria lets a following name start a fresh group, as in
				// "A(0;1)B(2;3)".
				rangeCriteria = null;
				break;
			case "|":
				if (isRangeMax) {
					rangeCriteria.getRange().setMax(getValueByObjectTypeAndContent(value, rangeCriteria.getRange().getTelbetixObject()));
					isRangeMax = false;
				}
				if (isRangeMin) {
					rangeCriteria.getRange().setMin(getValueByObjectTypeAndContent(value, rangeCriteria.getRange().getTelbetixObject()));
					isRangeMin = false;
				}
				// **********************************
				// Start new RangeCriteria in parallel
				// **********************************
				if (rangeCriteria != null) {
					RangeCriteria rangeCriteriaCopy = new RangeCriteria();
					rangeCriteriaCopy.setColumns(new ArrayList<>());
					rangeCriteriaCopy.getColumns().addAll(rangeCriteria.getColumns());
					rangeCriteriaCopy.setRange(new Range());
					rangeCriteriaCopy.getRange().setTelbetixObject(rangeCriteria.getRange().getTelbetixObject());
					rangeCriterias.add(rangeCriteriaCopy);
					rangeCriteria = rangeCriteriaCopy;
					isRangeMin = true;
				}
				break;
			default:
				// it's a value
				value = token;
			}
		}
		return rangeCriterias;
	}

	/**
	 * Adds one placeholder row to an empty table so the chart still has something to draw. Axis
	 * cells get zero, or a fixed epoch-style code for date, time or timestamp columns, and series
	 * cells get zero. If there are no axis or series columns, cells are put under the keys "ASSE"
	 * and "SERIE".
	 */
	private void createEmptyRow(TelbetixTable st) {
		List<Column> _axes = getAxes();
		List<Column> _series = getSeriesColumns();
		boolean addedAsse = false;
		boolean addedSerie = false;
		Row row = st.addEmptyRow();
		for (Column c : _axes) {
			TelbetixObject o = c.getColumnObject();
			o.setCodice("0");
			if (o.isDate()) {
				o.setCodice("19700101");
			} else if (o.isTime()) {
				o.setCodice("000000");
			} else if (o.isTimestamp()) {
				o.setCodice("19700101000000");
			}
			row.put(c.getCode(), new Cell(o));
			addedAsse = true;
		}
		
		for (Column c: _series) {
			TelbetixObject o = c.getColumnObject();
			o.setCodice("0");
			row.put(c.getCode(), new Cell(o));
			addedSerie = true;
		}

		if (!addedAsse) {
			TelbetixObject o = new TelbetixObject();
			o.setCodice("0");
			row.put("ASSE", new Cell(o));
		}
		if (!addedSerie) {
			TelbetixObject o = new TelbetixObject();
			o.setCodice("0");
			row.put("SERIE", new Cell(o));
		}
	}

	
	/**
	 * Returns an empty list when there is no table or it has no columns. An empty table gets a
	 * placeholder row, and the resulting series are labelled "Empty data". Labels get HTML line
	 * breaks, and pie charts have negative values raised to zero.
	 */
	public List<GraphChartSeries> extractSeries() {
		TelbetixTable st = getData();
		List<GraphChartSeries> chartSeriesList = new ArrayList<>();
		if (st == null || st.getColumnCount() == 0) {
			return chartSeriesList;
		}
		boolean noData = false;
		if (st.getRows().isEmpty()) {
			createEmptyRow(st);
			noData = true;
		}
		if (!st.getRows().isEmpty()) {
			// The collector groups rows by the axis columns and sums or otherwise combines the
			// series columns according to the group operation.
			chartSeriesList = st.getRows().stream().collect(entryCollectorOf(getAxes(), getSeriesColumns()));
			if (noData) {
				for(GraphChartSeries cs: chartSeriesList) {
					cs.setLabel("Empty data");
				}
			}
		} else {
			GraphChartSeries _series= new GraphChartSeries("Empty data");
			for (Column c: getAxes()) {
				TelbetixObject o = c.getColumnObject();
				if (o.isDate()) {
					o.setCodice("19700101");
				} else if (o.isTime()) {
					o.setCodice("000000");
				} else if (o.isTimestamp()) {
					o.setCodice("19700101000000");
				}
				_series.set(o, 0);
			}
			
			chartSeriesList = Arrays.asList(_series);
		}
		if (chartSeriesList.isEmpty()) {
			GraphChartSeries _series= new GraphChartSeries("Empty data");
			_series.set("no data", 0);
			chartSeriesList.add(_series);
		}
		chartSeriesList.forEach(serie -> {
			if (null != serie.getLabel()) {
				// Newlines become <br/> so multi-line labels keep their breaks when rendered as
				// HTML.
				serie.setLabel(serie.getLabel().replaceAll("\n", "<br/>"));
			}
		});
		// Pie slices cannot be negative, so for example a value of -5 is replaced by 0 in place.
		if (getGraphType().contains(GraphType.PIE.getGoogleClass())) {
			for (GraphChartSeries _series: chartSeriesList) {
				for (Map.Entry<Object, Number> data: _series.getData().entrySet()) {
					if (data.getValue().doubleValue() < 0) {
						data.setValue(0);
					}
				}
			}
		}
		return chartSeriesList;
	}

	@Override
	public UITelbetixTable getData() {
		// Grouping is on unless the group-data attribute is set to something other than "Yes". The
		// grouped branch goes through getGroupedData, which subclasses can override.
		if (!isGroupData()) {
			return super.getData();
		} else {
			return getGroupedData();
		}
	}

	protected UITelbetixTable getGroupedData() {
		return super.getData();
	}

	/**
	 * Builds the row collector. The group operation must match an enum constant exactly; a missing
	 * or unmatched value is logged at debug level and passed as null. Each series column gets the
	 * type at its position when the counts match, otherwise every series gets the last type, so
	 * types [VBAR, LINE] with three series make all three LINE.
	 */
	private GraphEntryCollector entryCollectorOf(List<Column> axisColumns, List<Column> seriesColumns) {
		GraphEntryCollector.GroupOp operation;
		try {
			operation = GraphEntryCollector.GroupOp.valueOf(getGroupOperation());
		} catch (IllegalArgumentException | NullPointerException iae) {
			LOGGER.debug(iae.getMessage());
			operation = null;
		}
		GraphEntryCollector ec = new GraphEntryCollector(operation);
		ec.setAxisColumns(axisColumns);
		ec.setSeriesColumns(seriesColumns);
		ec.setGraph(this);

		Map<String, GraphType> columnsType = new HashMap<>();
		for (int i = 0; seriesColumns.size() > i; i++) {
			columnsType.put(seriesColumns.get(i).getCode(),
					getGraphTypes().size() == seriesColumns.size() ? getGraphTypes().get(i)
							: getGraphTypes().get(getGraphTypes().size() - 1));
		}
		ec.setColumnTypeMap(columnsType);
		return ec;
	}

	/**
	 * Three-state result: exact "Yes" gives true, exact "No" gives false, and anything else or a
	 * missing attribute gives null.
	 */
	public Boolean getShowMarks() {
		if (existsAndNotEmptyAttr(SetupFieldType.EXA_SHOW_MARKS)) {
			String show = getResolvedAttrValue(SetupFieldType.EXA_SHOW_MARKS);
			if (null != show) {
				switch (show) {
				case "Yes":
					return Boolean.TRUE;
				case "No":
					return Boolean.FALSE;
				default:
					return null;
				}
			}
		}
		return null;
	}

	public String getSort() {
		return getResolvedAttrValue(SetupFieldType.EXA_SORT);
	}

	public Object getUserData() {
		return userData;
	}

	@Override
	public List<ComponentType> getViewAs() {
		return VIEWAS_TABLE;
	}

	public String getWidth() {
		return getResolvedAttrValue(SetupFieldType.EXA_FORCE_WIDTH);
	}

	public TelbetixObject getXMax() {
		return XMax;
	}

	public TelbetixObject getXMin() {
		return XMin;
	}

	public String getYAxes() {
		return getResolvedAttrValue(SetupFieldType.EXA_Y_AXES);
	}

	public boolean hasAxisXMax() {
		return existsAndNotEmptyAttr(SetupFieldType.EXA_AXIS_X_MAX);
	}

	public boolean hasLabelAngle() {
		return existsAndNotEmptyAttr(SetupFieldType.EXA_LABEL_ANGLE);
	}

	public boolean hasLegend() {
		return "Yes".equals(getResolvedAttrValue(SetupFieldType.EXA_LEG));
	}

	/**
	 * Returns "none" when the legend is off. Without an explicit position it uses "top" for combo
	 * charts (more than one type) and "right" otherwise, and lowercases the result.
	 */
	public String getLegendPosition() {
		if (!hasLegend()) {
			return "none";
		}
		String legend = getResolvedAttrValue(SetupFieldType.EXA_LEG_POS);
		if (StringUtils.isEmpty(legend)) {
			if (getGraphTypes().size() > 1) {
				legend = "top";
			} else {
				legend = "right";
			}
		}
		return legend.toLowerCase();
	}

	public boolean hasYAxes() {
		return existsAndNotEmptyAttr(SetupFieldType.EXA_Y_AXES);
	}

	/**
	 * Picks the entry at the column position from the pipe-separated Y axes attribute and resolves
	 * it through getVAxesIndex; a position past the end, or no attribute, gives axis 0.
	 */
	public int getAxesNumber(int columnPosition, List<Column> series) {
		int y = 0;
		if (!hasYAxes()) {
			return y;
		}
		String[] vAxes = getYAxes().split("\\|");
		if (vAxes.length > columnPosition) {
			y = getVAxesIndex(vAxes[columnPosition], series);
		}
		return y;
	}

	/**
	 * Maps each referenced axis index to where its labels go: indexes above 1 get "in" and others
	 * "out". Example "Y0|Y2" gives {"0":"out","2":"in"}; repeated indexes collapse into one key.
	 */
	public Map<String, String> getYAxis() {
		String yAxes = getYAxes();
		Map<String, String> vAxes = new HashMap<>();
		if (null == yAxes || yAxes.trim().isEmpty()) {
			return vAxes;
		}
		String[] strs = yAxes.split("\\|");
		List<Column> _series = getSeriesColumns();

		for (int i = 0; strs.length > i; i++) {
			int currentAxis = getVAxesIndex(strs[i], _series);
			String textPosition = currentAxis > 1 ? "in" : "out";
			vAxes.put(String.valueOf(currentAxis), textPosition);
		}
		return vAxes;
	}

	public boolean hasTimelineOnMultipleAxes() {
		return existsAndNotEmptyAttr(SetupFieldType.EXA_DATE_AXIS)
				|| existsAndNotEmptyAttr(SetupFieldType.EXA_TIME_AXIS);
	}

	/**
	 * True when any axis column is a date, time or timestamp, or when a separate date or time axis
	 * is configured.
	 */
	public boolean hasTimeOrDateAxis() {
		return !getAxes().stream().noneMatch(c -> c != null
				&& (c.getColumnObject().isDate() || c.getColumnObject().isTime() || c.isTimestamp()))
				|| existsAndNotEmptyAttr(SetupFieldType.EXA_DATE_AXIS)
				|| existsAndNotEmptyAttr(SetupFieldType.EXA_TIME_AXIS);
	}

	public boolean hasTrendLine() {
		// A trend line is on when the functions attribute contains "Int", case-sensitive and
		// anywhere in the text.
		return existsAndNotEmptyAttr(SetupFieldType.EXA_FUNCTIONS)
				&& getResolvedAttrValue(SetupFieldType.EXA_FUNCTIONS).contains("Int");
	}

	public boolean is3D() {
		return "3D".equalsIgnoreCase(getAsp());
	}

	public boolean isExportable() {
		// Export is on unless explicitly "No", and calendar and Sankey charts can never be
		// exported.
		return !"No".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.EXA_EXPORTABLE)) 
								&& !GraphType.CAL.equals(getMainGraphType())
								&& !GraphType.SANKEY.equals(getMainGraphType());
	}

	public boolean isMarker() {
		return "Marker".equalsIgnoreCase(getAsp());
	}

	public boolean isOffline() {
		// Offline when the attribute says "Yes" in any case, or when setManageAsOffline(true) was
		// called.
		return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.EXA_OFFLINE)) || manageAsOffline;	
	}

	public boolean isPrintable() {
		return !"No".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.EXA_PRINTABLE));
	}

	public boolean isReload() {
		return existsAndNotEmptyAttr(SetupFieldType.EXA_RELOAD);
	}

	public boolean isTextDisplay() {
		return "Text".equalsIgnoreCase(getAsp());
	}

	public boolean isSelectable() {
		return !getDynamisms().isEmpty();
	}

	public boolean isStacked() {
		return "STACKED".equals(getResolvedAttrValue(SetupFieldType.EXA_STACK));
	}

	/**
	 * Overrides the cached axes; passing null makes the next getAxes call resolve them again.
	 */
	public void setAxes(List<Column> axes) {
		this.axes = axes;
	}


	public void setGraphTypes(List<GraphType> graphTypes) {
		this.graphTypes = graphTypes;
	}

	/**
	 * Parses a pipe-separated type string; null gives [UNK].
	 */
	public void setGraphTypes(String graphTypes) {
		this.graphTypes = extractGraphTypeList(graphTypes);
	}

	public void setSelectedRowIndex(int selectedRowIndex) {
		this.selectedRowIndex = selectedRowIndex;
	}

	/**
	 * Overrides the cached series; passing null makes the next getSeriesColumns call resolve them
	 * again.
	 */
	public void setSeries(List<Column> series) {
		this.series = series;
	}

	/**
	 * Sets the table read for the chart as the data of the graph.
	 */
	public void setRawData(TelbetixTable rawData) {
		setData(new UITelbetixTable(rawData));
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
	 * Widens the stored extremes to include the value using compareTo. The first call sets both,
	 * so values 5, 3, 8 end with min 3 and max 8.
	 */
	public void updateMaxAndMin(TelbetixObject value) {
		if (getXMin() == null || getXMin().compareTo(value) > 0) {
			setXMin(value);
		}
		if (getXMax() == null || getXMax().compareTo(value) < 0) {
			setXMax(value);
		}
	}

	/**
	 * The first call stores the pair as both min and max, even if either part is null. Later calls
	 * ignore pairs with a null part. A stored pair that contains null is always replaced.
	 * Otherwise codes are compared as strings, date first and time only when the dates are equal.
	 */
	public void updateMaxAndMinOnMultipleAxis(TelbetixObject date, TelbetixObject time) {
		if (getXMinOnMultipleAxes() == null || getXMaxOnMultipleAxes() == null) {
			setXMinOnMultipleAxes(new HashMap<String, TelbetixObject>());
			setXMaxOnMultipleAxes(new HashMap<String, TelbetixObject>());
			getXMinOnMultipleAxes().put(SetupFieldType.EXA_DATE_AXIS.getName(), date);
			getXMinOnMultipleAxes().put(SetupFieldType.EXA_TIME_AXIS.getName(), time);
			getXMaxOnMultipleAxes().put(SetupFieldType.EXA_DATE_AXIS.getName(), date);
			getXMaxOnMultipleAxes().put(SetupFieldType.EXA_TIME_AXIS.getName(), time);
		} else {
			if (date == null || time == null) {		
				//	Se uno dei due è null non lo considero
			} else {
				if (getXMaxOnMultipleAxes().containsValue(null)
						|| getXMaxOnMultipleAxes().get(SetupFieldType.EXA_DATE_AXIS.getName())
						.getCodice().compareTo(date.getCodice()) < 0
						|| getXMaxOnMultipleAxes().get(SetupFieldType.EXA_DATE_AXIS.getName())
								.getCodice().compareTo(date.getCodice()) == 0
								&& getXMaxOnMultipleAxes().get(SetupFieldType.EXA_TIME_AXIS.getName())
								.getCodice().compareTo(time.getCodice()) < 0) {
					getXMaxOnMultipleAxes().put(SetupFieldType.EXA_DATE_AXIS.getName(), date);
					getXMaxOnMultipleAxes().put(SetupFieldType.EXA_TIME_AXIS.getName(), time);
				}
				if (getXMinOnMultipleAxes().containsValue(null)
						|| getXMinOnMultipleAxes().get(SetupFieldType.EXA_DATE_AXIS.getName())
						.getCodice().compareTo(date.getCodice()) > 0
						|| getXMinOnMultipleAxes().get(SetupFieldType.EXA_DATE_AXIS.getName())
								.getCodice().compareTo(date.getCodice()) == 0
								&& getXMinOnMultipleAxes().get(SetupFieldType.EXA_TIME_AXIS.getName())
								.getCodice().compareTo(time.getCodice()) > 0) {
					getXMinOnMultipleAxes().put(SetupFieldType.EXA_DATE_AXIS.getName(), date);
					getXMinOnMultipleAxes().put(SetupFieldType.EXA_TIME_AXIS.getName(), time);
				}
			}
		}
	}

	public int getReloadTime() {
		try {
			// The attribute is in seconds: "5" gives 5000 ms, and zero, negative, null or
			// non-numeric values give the 1000 ms floor.
			int reloadTime = Integer.parseInt(getResolvedAttrValue(SetupFieldType.EXA_RELOAD)) * 1000;
			return reloadTime < 1000? 1000 : reloadTime;
		} catch (NumberFormatException e) {
			return 1000;
		}
	}

	public Map<String, TelbetixObject> getXMinOnMultipleAxes() {
		return XMinOnMultipleAxes;
	}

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
		return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.EXA_SHOW_DIFF));
	}

	public boolean hasXTicks() {
		return existsAndNotEmptyAttr(SetupFieldType.EXA_X_TICKS);
	}

	public String getXTicks() {
		return getResolvedAttrValue(SetupFieldType.EXA_X_TICKS);
	}

	public boolean hasYTicks() {
		return existsAndNotEmptyAttr(SetupFieldType.EXA_THRESHOLDS)
				|| existsAndNotEmptyAttr(SetupFieldType.EXA_Y_TICKS);
	}

	public String getYTicks() {
		String ticks = getResolvedAttrValue(SetupFieldType.EXA_Y_TICKS);
		if (StringUtils.isEmpty(ticks)) {
			// Priority to Y_TICKS than THRESHOLDS
			ticks = getResolvedAttrValue(SetupFieldType.EXA_THRESHOLDS);
		}
		return ticks;
	}

	/**
	 * Grouping defaults to on when the attribute is absent.
	 */
	public boolean isGroupData() {
		return !existsAndNotEmptyAttr(SetupFieldType.EXA_GROUP_DATA) 
				|| "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.EXA_GROUP_DATA));
	}

	/**
	 * GAUSS and GEO charts always return true. Otherwise the ketchup attribute decides, and null
	 * means it is not set.
	 */
	@Override
	public Boolean forceKetchup() {
		if (activateEChart()) {
			return true;
		}
		if (existsAndNotEmptyAttr(SetupFieldType.EXA_KETCHUP)){
			return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.EXA_KETCHUP));
		}
		return null;
	}
	
	public void setManageAsOffline(boolean manageAsOffline) {
		this.manageAsOffline = manageAsOffline;
	}

	/**
	 * More than one type selects "ComboChart"; an unknown single type is drawn with the
	 * vertical-bar class.
	 */
	public String getGraphType() {
		String v;
		if (getGraphTypes().size() > 1) {
			v = "ComboChart";
		} else {
			switch (getMainGraphType()) {
			case UNK:
				v = GraphType.VBAR.getGoogleClass();
				break;
			default:
				v = getMainGraphType().getGoogleClass();
			}
		}
		return v;
	}

	/**
	 * Only a single-type chart whose type is OHLC or CANDLESTICK counts; combos never do.
	 */
	public boolean isCandlestick() {
		if (getGraphTypes().size() > 1) {
			return false;
		} else {
			return GraphType.OHLC.equals(getMainGraphType()) || GraphType.CANDLESTICK.equals(getMainGraphType());
		}
	}

	public boolean activateEChart() {
		switch (getMainGraphType()) {
		case GAUSS:
		case GEO:
			return true;
		default:
			return false;
		}
	}

	/**
	 * One range applied to a list of column codes, as produced by the range parsers.
	 */
	public static class RangeCriteria implements Serializable{
		private List<String> columns;
		private Range range;

		public RangeCriteria() {}

		public RangeCriteria(List<String> columns, Range range) {
			super();
			this.columns = columns;
			this.range = range;
		}

		public List<String> getColumns() {
			return columns;
		}

		public void setColumns(List<String> columns) {
			this.columns = columns;
		}

		public Range getRange() {
			return range;
		}

		public void setRange(Range range) {
			this.range = range;
		}


	}

	/**
	 * Bounds may be a Number, a yyyy-MM-dd string or raw text, depending on the parser's
	 * conversion. The type object guides that conversion and is left out of JSON binding.
	 */
	public static class Range implements Serializable{
		protected Object min, max;
		@JsonbTransient
		private TelbetixObject telbetixObject;

		public Range() {}

		public Range(Object min, Object max, TelbetixObject telbetixObject) {
			super();
			this.min = min;
			this.max = max;
			this.telbetixObject = telbetixObject;
		}

		public Object getMin() {
			return min;
		}

		public void setMin(Object min) {
			this.min = min;
		}

		public Object getMax() {
			return max;
		}

		public void setMax(Object max) {
			this.max = max;
		}

		public TelbetixObject getTelbetixObject() {
			return telbetixObject;
		}

		public void setTelbetixObject(TelbetixObject telbetixObject) {
			this.telbetixObject = telbetixObject;
		}

	}


}
