/*
 * Turns a Graph model into a JSON string that a client-side chart widget reads: a chart type,
 * column header definitions, data rows, a few flags and a nested options object. getJSON is the
 * single entry point and builds one object through a shared JsonObjectBuilder, calling addType,
 * then addColumns, addRows and getOptions in that order. The column headers and the cells in each
 * row are built to the same layout: an axis part (or one date cell for a multiple-axis timeline),
 * then each series value, each followed by a label cell when marks are shown. While rows are
 * written, update methods are called on the Graph, and this happens before getOptions runs.
 */
package com.telbetix.comp.graph;

import it.zenviro.comp.graph.ChartAxis;
import it.zenviro.comp.graph.Graph;
import it.zenviro.comp.graph.GraphType;
import it.zenviro.comp.graph.GraphUtil;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.util.TelbetixUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

import org.primefaces.model.chart.ChartSeries;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no instance state; every method is static and works only on the Graph and the builders
 * passed in.
 */
public class TelbetixGraphBuilder 
{
	private static final Logger LOGGER = LoggerFactory.getLogger(TelbetixGraphBuilder.class);
	/**
	 * Fallback colors for the geo colorAxis when only one of StartCol or EndCol is configured.
	 */
	private static final String DEFAULT_START_COLOR = "#efe6dc";
	private static final String DEFAULT_END_COLOR = "#109618";
	

	/**
	 * Returns "{}" when the graph has no series columns. addType still runs first, so a
	 * ComboChart's "series" entry goes into a builder that is then thrown away.
	 */
	public static String getJSON(Graph g)
	{
		List<Column> series = g.getSeriesColumns();
		
		JsonObjectBuilder chartBuilder = Json.createObjectBuilder();
		String type = addType(chartBuilder, g);
		
		String json = "{}";
		if(series.size() > 0)
		{
			// Diff mode needs all of these: diff requested, exactly two series, not a reload, and
			// an HBAR, VBAR, PIE or SCATTER type. For example, three series give false even when
			// isDiff() is true.
			boolean isDiff = g.isDiff() && series.size() == 2 && !g.isReload() && 
					(GraphType.HBAR.getGoogleClass().equals(type)
						||	GraphType.VBAR.getGoogleClass().equals(type) 
						
						||	GraphType.PIE.getGoogleClass().equals(type) 
						||	GraphType.SCATTER.getGoogleClass().equals(type));

			// Values are added in this order, so addRows has already called the update methods on
			// g before getOptions builds the axes.
			JsonObject chartJsonObject = chartBuilder
					.add("type",				type)
					.add("columns", 			addColumns(g, series))
					.add("rows", 				addRows(g, series, type))					
					
					.add("selectable", 			g.isSelectable())
					.add("exportable",			g.isExportable())
					.add("sorting", 			getSorting(g))
					.add("waterfall", 			isCandlestick(g) && "Yes".equalsIgnoreCase(g.getExtAttributeByName("Waterfall")))
					.add("reload",				g.isReload())
					.add("diff",				isDiff)

					.add("options", 			getOptions(g, type))
					.build();		
			json = chartJsonObject.toString();
		}
		
		LOGGER.trace("Resulting JSON: {}", json);
		return json;
	}

	/**
	 * Package-visible wrapper so candlestick checks in this class go through one place.
	 */
	static boolean isCandlestick(Graph g)
	{
		return g.isCandlestick();
	}

	@SuppressWarnings("unchecked")
	private static String addType(JsonObjectBuilder builder, Graph g){
		String v = g.getGraphType();
		if (v !=null && v.equals("ComboChart")){
			List<String> seriesType = getSeriesFromGraph(g);
			List<it.zenviro.transformer.table.Column> gSeries = g.getSeriesColumns();
			
			JsonObjectBuilder series = Json.createObjectBuilder();
			for (int i=0;i <  seriesType.size(); i++){
				/**
				 * series: {
					0: {targetAxisIndex: 0, type: 'bars'},
					1: {targetAxisIndex: 0, type: 'line'}
					}
				 */
				JsonObjectBuilder s = Json.createObjectBuilder();
				if (g.hasYAxes())
					s.add("targetAxisIndex", g.getAxesNumber(i,gSeries));
				s.add("type", seriesType.get(i));
					series.add(String.valueOf(i), s);
			}
			builder.add("series", series);
		}
		return v;
	}
	
	/**
	 * Maps the graph types in order: LINE becomes "line", AREA becomes "area", and every other
	 * type becomes "bars".
	 */
	private static List<String> getSeriesFromGraph (Graph graph){
		return graph.getGraphTypes().stream().map(t -> {
			switch (t) { 
				case LINE: return "line";
				case AREA: return "area";
				default:
					return "bars";
			}
		}).collect(Collectors.toList());
	}
	
	/**
	 * Builds the header list that addRows must match cell for cell. For example, with a date axis,
	 * a text axis, two numeric series and marks on, the list is: datetime, string, number,
	 * annotation, number, annotation. Newlines in labels become spaces.
	 */
	private static JsonArrayBuilder addColumns(Graph g, List<Column> series)
	{
		JsonArrayBuilder columns = Json.createArrayBuilder();

		// A multiple-axis timeline replaces all axis columns with one "Date" column, because
		// addRows writes a single combined date cell in that case.
		if(g.hasTimelineOnMultipleAxes()){
			JsonObjectBuilder col = Json.createObjectBuilder()
					.add("label", "Date")
					.add("type",	"datetime");
			columns.add(col);
		}
		else {
				g.getAxes().stream()
				.map(c -> {
					String type;
					if( c.isDate() || c.isTime() || c.isTimestamp())
						type = "datetime";
					else if(c.isNumber())
						type = "number";
					else
						type = "string";

					JsonObjectBuilder col = Json.createObjectBuilder()
					.add("label", 	c.getText().replaceAll("\n", " "))
					.add("type",	type);
					
					return col;
				})
				.forEach(col -> columns.add(col));
		}

		// Legenda
		series.forEach(c -> {
			String type;
			// Series typing differs from axis typing. Timestamps are not checked here, and
			// anything that is not date, time or text object is typed number.
			if( c.isDate() || c.isTime())
				type = "datetime";
			else if(c.isTextObj())
				type = "string";
			else
				type = "number";
			
			JsonObjectBuilder col = Json.createObjectBuilder()
					.add("label", c.getText().replaceAll("\n", " "))
					.add("type",	type);

			columns.add(col);

			// Adds an annotation column after each series, matching the label cell that
			// addColumnByType writes when checkShowMarks is true. A null getShowMarks counts as
			// false.
			if (Optional.ofNullable(g.getShowMarks()).orElse(Boolean.FALSE) ){
				JsonObjectBuilder annotationCol = Json.createObjectBuilder()
						.add("type", "string")
						.add("role", "annotation");
				columns.add(annotationCol);
			}
		});
		
		return columns;
	}
	
	/**
	 * Chooses one of three ways to fill the rows: grouped pie data, grouped data for other types,
	 * or one row per raw data row. The grouped ways also need at least one series column from
	 * GraphHelper.
	 */
	private static JsonArrayBuilder addRows(Graph g, List<Column> series, String type)
	{
		JsonArrayBuilder rows = Json.createArrayBuilder();
		
		List<Column> columns = GraphHelper.seriesColumnsOf(g);
		
    	// Grouped pie: each key/value pair of each grouped series becomes a two-cell row [key,
    	// value], plus a label when marks are on. Rows from all series are appended one after
    	// another.
    	if (type.equals(GraphType.PIE.getGoogleClass()) && g.isGroupData() && !columns.isEmpty()){
    		List<ChartSeries> groupedSeries = GraphHelper.extractSeries(g);
			for (int i = 0; i < groupedSeries.size(); i++) {
				final int p =i;
				groupedSeries.get(i).getData().forEach((k, v) -> {
					JsonArrayBuilder currentRow = Json.createArrayBuilder();
        			addColumnByType(k, currentRow, g, false, false);
        			addColumnByType(v, currentRow, g, true, false);
        			rows.add(currentRow);
				});			
			}
			return rows;
    	}
    	else if (g.isGroupData() && !type.equals(GraphType.SANKEY.getGoogleClass()) && !(isCandlestick(g) && series.size() == 4) && !columns.isEmpty())
        {
        	List<ChartSeries> groupedSeries = GraphHelper.extractSeries(g);
        	// Keys come from the first grouped series only. A key missing in a later series gives
        	// null, which is written as "no data". For example, with one axis, A = {x:1, y:2} and
        	// B = {x:5} give [x,1,5] and [y,2,"no data"].
        	groupedSeries.get(0).getData().forEach((k, v) -> {
        		JsonArrayBuilder currentRow = Json.createArrayBuilder();
        		if (g.hasTimelineOnMultipleAxes()) {
        			addColumnByType(k, currentRow, g, false, false);
        		} else {
					// The key is repeated once per axis column so the row width matches the
					// header.
					g.getAxes().forEach(c -> addColumnByType(k, currentRow, g, false, true));
        		}
        		for (int i = 0; i < groupedSeries.size(); i++) {
        			addColumnByType(groupedSeries.get(i).getData().get(k), currentRow, g, true, false);
				}
				rows.add(currentRow);
	        });
        }
        else
        {
			g.getData().getRows().stream()
				.map(row -> {
					JsonArrayBuilder currentRow = Json.createArrayBuilder();
					if(!g.hasTimelineOnMultipleAxes()) {
						boolean success = true;
						for (Column c: g.getAxes()) {
							TelbetixObject so = row.get(c.getCode()).getTelbetixObject();
							// Date and timestamp axes must hold a usable date; otherwise the
							// lambda returns null and the filter below drops the row.
							if( (c.isDate() || c.isTimestamp()) && (so == null || so.asDate() == null) ) {
								success = false;
								break;
							}
							addColumnByType(so, currentRow, g, false, true);
						}
						if(!success) {
							// Se uno dei due oggetti del timestamp non è valido skippo l'intera riga
							return null;
						}
					} else {
						// Date and time values from their configured fields are merged into the
						// one "Date" cell that addColumns declared.
						TelbetixObject dateAxisObj = GraphUtil.getObjectFromRow(g, row, SetupFieldType.EXA_DATE_AXIS); 
						TelbetixObject timeAxisObj = GraphUtil.getObjectFromRow(g, row, SetupFieldType.EXA_TIME_AXIS);
						currentRow.add(GraphUtil.formatDateValue(dateAxisObj, timeAxisObj));
						g.updateMaxAndMinOnMultipleAxis(dateAxisObj, timeAxisObj);
					}
					//Sample value data: [ new Date(2015,7,1),  700,  707, 688, 698 ]
					//								   ^low         ^open   ^close  ^high
					
					if((isCandlestick(g) && series.size() == 4)) {
						Column low = series.get(2);
						TelbetixObject so = row.get(low.getCode()).getTelbetixObject();
						addTelbetixObjectAsNumber(currentRow, so, g);
						Column open = series.get(0);
						so = row.get(open.getCode()).getTelbetixObject();
						addTelbetixObjectAsNumber(currentRow, so, g);
						Column close = series.get(3);
						so = row.get(close.getCode()).getTelbetixObject();
						addTelbetixObjectAsNumber(currentRow, so, g);
						Column high = series.get(1);
						so = row.get(high.getCode()).getTelbetixObject();
						addTelbetixObjectAsNumber(currentRow, so, g);
					} else {
						//TODO method reference simplify this lambda
						series.forEach(c -> { 
							TelbetixObject so = row.get(c.getCode()).getTelbetixObject();
							addColumnByType(so, currentRow, g, true, false);
						});
					}
					return currentRow;
				})
				.filter(result -> null != result)
				.forEach(row -> rows.add(row));
        }
		
		return rows;
	}
	/**
	 * Writes the number and, if marks are shown, the object's code as the annotation cell that
	 * follows it.
	 */
	private static void addTelbetixObjectAsNumber(JsonArrayBuilder currentRow, TelbetixObject so, Graph g){
		currentRow.add(so.asNumber());
		if (Optional.ofNullable(g.getShowMarks()).orElse(Boolean.FALSE) )
			currentRow.add(so.getCodice());
	}
	
	/**
	 * Writes one cell for obj and, when checkShowMarks is true and marks are on, one more cell
	 * with its label; null becomes "no data" in both. Objects that are not String, Number or
	 * TelbetixObject add only the mark cell, if any.
	 */
	private static void addColumnByType(Object obj, JsonArrayBuilder currentRow, Graph g, boolean checkShowMarks, boolean updateMaxAndMin) {		
		// Stays empty for object types that no branch below handles.
		String markStr = "";
		
		if(obj==null) {
			currentRow.add("no data");
			markStr = "no data";
		}
		else if(obj instanceof String){
			currentRow.add((String)obj);
			markStr = obj.toString();
		} else if (obj instanceof Number) {
			// The cast makes this call the Number overload, not this Object method again.
			addColumnByType((Number)obj, currentRow);
			markStr = obj.toString();
		} else if (obj instanceof TelbetixObject) {
			TelbetixObject o = (TelbetixObject) obj;
			addColumnByType(o, currentRow);
			// The label uses the text when there is one and falls back to the code.
			markStr = (null == o.getTesto() ? o.getCodice() : o.getTesto());
			// Only axis cells pass true here; series values never change the graph's max and min.
			if (updateMaxAndMin) {
				g.updateMaxAndMin(o);
			}
		}
		if ( checkShowMarks  && Optional.ofNullable(g.getShowMarks()).orElse(Boolean.FALSE) )
			currentRow.add(markStr);
	}
	/**
	 * A BigDecimal keeps its exact value. Other Number types are cut to long, so a Double 2.7
	 * becomes 2.
	 */
	private static void addColumnByType(Number n, JsonArrayBuilder currentRow) {
		if(n instanceof BigDecimal)
			currentRow.add((BigDecimal)n);
		else
			currentRow.add(n.longValue());
	}
	/**
	 * Checks run in this order: number, date, time, timestamp. Any other object is written as its
	 * code.
	 */
	private static void addColumnByType(TelbetixObject o, JsonArrayBuilder currentRow) {
		if(o.isNumber())
			currentRow.add(o.asNumber());
		else if(o.isDate())
			currentRow.add(GraphUtil.formatDateValue(o.asLocalDate()));
		else if(o.isTime())
			currentRow.add(GraphUtil.formatTimeValue(o.asLocalTime()));
		else if (o.isTimestamp())
			currentRow.add(GraphUtil.formatDateTimeValue(o.asLocalDatetime()));
		else
			currentRow.add(o.getCodice());
	}
	
	/**
	 * Collects the chart options and adds optional parts only when they are set or not empty.
	 */
	private static JsonObjectBuilder getOptions(Graph g, String type)
	{
		JsonObjectBuilder options = Json.createObjectBuilder();
				
		String title = g.getGraphTitle();
		if(title != null)
			options.add("title", title);
		
		String height = g.getHeight();
		if(height == null || height.isEmpty())
			height = "300";
		// An empty or missing height becomes 300. A height that is not numeric makes the
		// BigDecimal constructor throw NumberFormatException.
		options.add("height", new BigDecimal(height));
		
		String width = g.getWidth();
		if(width != null && !width.isEmpty())
			options.add("width", width);
		
		options.add("is3D", g.is3D());
		
		// Stacking is only sent when there is exactly one graph type, the main type is UNK, HBAR
		// or VBAR, and stacking is on.
		if ( g.getGraphTypes().size() == 1 && 
			(GraphType.UNK.equals(g.getMainGraphType()) || GraphType.HBAR.equals(g.getMainGraphType()) || GraphType.VBAR.equals(g.getMainGraphType())) 
			&& g.isStacked()) {
			options.add("isStacked", true);
		}
		
		options.add("legend", Json.createObjectBuilder().add("position", g.getLegendPosition()));

		JsonObject hAxis = hAxis(g); 
		// vAxis may also write "vAxes" straight into options when the graph has separate Y axes.
		JsonObject vAxis = vAxis(g, options);
		if (!hAxis.isEmpty()) {
			options.add("hAxis", hAxis);
		}
		if (!vAxis.isEmpty()) {
			
			options.add("vAxis", vAxis);
		}
		
		JsonObject titleTextStyle = getTextStyle(g);
		if (!titleTextStyle.isEmpty()) {
			options.add("titleTextStyle", titleTextStyle);
		}
		
		seriesColors(g, options);
		
		if (g.hasTrendLine()) {
			// A single trendline on the series at index 0, with no settings of its own.
			JsonObjectBuilder trendlines = Json.createObjectBuilder()
					.add("0", Json.createObjectBuilder());
			options.add("trendlines", trendlines);
		}
		
            if (GraphType.CAL.getGoogleClass().equals(type)) {
            // CellSize is read under the main type's name and parsed as a BigInteger. A blank
            // value is skipped.
            String cellSize = g.getExtAttributeByName(g.getMainGraphType().name(), "CellSize");
            if (cellSize != null && !cellSize.trim().isEmpty()) {
                options.add("calendar", Json.createObjectBuilder()
                        .add("cellSize", new BigInteger(cellSize)));
            }
		} else if (GraphType.GEO.getGoogleClass().equals(type)) {
			addGeoOptions(g, options);
		}
			
		return options;
	}
	
	/**
	 * Any sort value other than DES or ASC adds no sort column.
	 */
	private static JsonObjectBuilder getSorting(Graph graph) {
		JsonObjectBuilder sorting = Json.createObjectBuilder();
		if ("DES".equalsIgnoreCase(graph.getSort())) {
			sorting.add("column", 1);
			sorting.add("desc", true);
		} else if ("ASC".equalsIgnoreCase(graph.getSort())) {
			sorting.add("column", 1);
		}

		// A time or date axis sets column 0. Adding an existing key to a JsonObjectBuilder
		// replaces its value, so DES with a date axis gives {column:0, desc:true}.
		if( graph.hasTimeOrDateAxis()) {
			sorting.add("column", 0);
		}
		else if ( !graph.getAxes().isEmpty() && (graph.getAxes().get(0).isDate() || graph.getAxes().get(0).isTime())) {
			sorting.add("column", 0);
		}
		return sorting;
	}

	/**
	 * Returns an empty object when neither title size nor title color is set, and getOptions then
	 * leaves titleTextStyle out.
	 */
	static JsonObject getTextStyle(Graph graph) {
		JsonObjectBuilder textStyle = Json.createObjectBuilder();
		String titleSize = graph.getResolvedAttrValue(SetupFieldType.EXA_TITLE_SIZE);
		if (null != titleSize && !titleSize.isEmpty()) {
			textStyle.add("fontSize", new BigDecimal(titleSize));
		}
		String titleColor = graph.getResolvedAttrValue(SetupFieldType.EXA_TITLE_COLOR);
		if (titleColor != null && !titleColor.isEmpty()) {
			textStyle.add("color", TelbetixUtils.getRGB(titleColor));
		}
		return textStyle.build();
	}
	
	/**
	 * Splits the setting on "|" and converts each entry with getRGB, dropping nulls. The array is
	 * used only if no entry was dropped. For example, three entries with one unconvertible give 2
	 * colors against 3, so no colors are sent.
	 */
	static void seriesColors(Graph g, JsonObjectBuilder config) {
		String colorsFromSetup = g.getColors();
		if (colorsFromSetup != null) {
			String[] colors = colorsFromSetup.split("\\|");
			JsonArrayBuilder colorsArray = Json.createArrayBuilder();
			Arrays.asList(colors).stream().map(color -> {
				return TelbetixUtils.getRGB(color);
			}).filter(rgb -> rgb != null).forEach(rgb -> colorsArray.add(rgb));
			
			JsonArray array = colorsArray.build();
			if (colors.length == array.size()) {
				config.add("colors", array);
			}
		}
	}
	
	/**
	 * An X maximum sets maxValue and a viewWindow. A viewWindow from GraphUtil is added under the
	 * same key, replacing it, and there a missing max or min becomes 0 and values are cut to long.
	 */
	private static JsonObject hAxis(Graph g) {
		JsonObjectBuilder hAxis =  Json.createObjectBuilder();
		setLabelAngle(g, hAxis);
		chooseHformat(g, hAxis);
		if (g.hasAxisXMax()) {
			BigDecimal m = new BigDecimal(g.getAxisXMax());
			hAxis.add("maxValue", m);
			hAxis.add("viewWindow", Json.createObjectBuilder().add("max", m));
		}
		ChartAxis hChartAxis = new ChartAxis();
		GraphUtil.calculateHTickInterval(g, hChartAxis);
		GraphUtil.calculateHTicks(g, hChartAxis);
		if (hChartAxis.getGridlines() != null) {
			hAxis.add("gridlines", Json.createObjectBuilder()
					.add("count", hChartAxis.getGridlines().getCount().intValue()));
		}
		if (hChartAxis.getViewWindow() != null) {
			hAxis.add("viewWindow", Json.createObjectBuilder()
					.add("max", hChartAxis.getViewWindow().getMax() == null ? 0 : hChartAxis.getViewWindow().getMax().longValue())
					.add("min", hChartAxis.getViewWindow().getMin() == null ? 0 : hChartAxis.getViewWindow().getMin().longValue()));
		}
		if (hChartAxis.getTicks() != null) {
			setTicks(hAxis, hChartAxis.getTicks());
		}
		return hAxis.build();
	}

	/**
	 * The angle is taken as a positive value, and anything above 90 is reset to 0. For example,
	 * -45 becomes 45 and 120 becomes 0.
	 */
	private static void setLabelAngle(Graph graph, JsonObjectBuilder hAxis) {
		if (graph.hasLabelAngle()) {
				Integer labelAngle = Integer.valueOf(graph.getLabelAngle());

			if (labelAngle < 0) {
				labelAngle = labelAngle * -1;
			}
			if (labelAngle > 90) {
				labelAngle = 0;
			}
			hAxis.add("slantedText", true);
			hAxis.add("slantedTextAngle",labelAngle);
		}
	}
	
	private static void chooseHformat(Graph graph, JsonObjectBuilder hAxis) {
		// Applies only when there is exactly one axis and it is a time axis. The format is chosen
		// by the code of the column object.
		if (graph.getAxes().size() == 1 && graph.getAxes().get(0).isTime()) {
		    TelbetixObject so = graph.getAxes().get(0).getColumnObject();
			if (null != so.getCodice()) {
				switch (so.getCodice()) {
					case "2": hAxis.add("format" , "H:mm:ss"); break;
					case "3": hAxis.add("format" , "H:mm"); break;
					default: break;
				}
			}
		}
	}

	/**
	 * Y axis positions go into options as "vAxes" when the graph has Y axes; otherwise they are
	 * merged into this vAxis.
	 */
	private static JsonObject vAxis(Graph graph, JsonObjectBuilder options) {
		JsonObjectBuilder vAxis = Json.createObjectBuilder();
		JsonObjectBuilder verticalPropertiesBuilder = Json.createObjectBuilder();
		insertYAxis( graph, verticalPropertiesBuilder);
		JsonObject verticalProps = verticalPropertiesBuilder.build();
		
		if( !verticalProps.isEmpty()) {
			if(graph.hasYAxes()) {
				options.add("vAxes", verticalProps);
			}
			else {
				verticalProps.forEach( (k,v) -> {
					vAxis.add(k,v);
				});
			}
		}

		JsonObjectBuilder viewWindowBuilder = Json.createObjectBuilder();
		String axisYmax = graph.getAxisYMax();
		// Each bound is written twice, inside viewWindow and as maxValue or minValue.
		if (axisYmax != null && !axisYmax.trim().isEmpty()) {
			viewWindowBuilder.add("max", new BigDecimal(axisYmax));
			vAxis.add("maxValue", new BigDecimal(axisYmax));
		}
		String axesYmin = graph.getAxesYMin();
		if (axesYmin != null && !axesYmin.trim().isEmpty()) {
			viewWindowBuilder.add("min", new BigDecimal(axesYmin));
			vAxis.add("minValue", new BigDecimal(axesYmin));
		}
		JsonObject viewWindow = viewWindowBuilder.build();
		if (!viewWindow.isEmpty()) {
			vAxis.add("viewWindow", viewWindow);
		}
		ChartAxis vChartAxis = new ChartAxis();
		GraphUtil.calculateVTicks(graph, vChartAxis);
		if (vChartAxis.getTicks() != null) {
			setTicks(vAxis, vChartAxis.getTicks());
		}
		return vAxis.build();
	}
	
	/**
	 * Copies the ticks into a JSON array in their original order.
	 */
	private static void setTicks(JsonObjectBuilder axe, BigDecimal[] ticks) {
		JsonArrayBuilder values = Json.createArrayBuilder();
		for (BigDecimal v : ticks) {
			values.add(v);
		}
		axe.add("ticks", values);
	}

	private static void insertYAxis(Graph graph, JsonObjectBuilder vAxes) {
		// Inserisco asse Y0 e asse Y1
		Map<String, String> yAxes = graph.getYAxis();
		// Adds one entry per key of the graph's Y axis map, each holding that axis's text
		// position.
		for( String key : yAxes.keySet()) {
			String textPosition =  yAxes.get(key);
			vAxes.add(key, Json.createObjectBuilder().add("textPosition",	textPosition));
		}
		
	}
	
	/**
	 * Delegates to the static Graph method with the same name.
	 */
	private static int getVAxesIndex( String axes, List<Column> series) {
		return Graph.getVAxesIndex(axes, series);
	}
	
	private static void addGeoOptions(Graph graph, JsonObjectBuilder options) {
		String dspMode = graph.getExtAttributeByName(graph.getMainGraphType().name(), "DspMod");
		if (dspMode != null) {
			options.add("displayMode", dspMode);
		}

		String startColor = graph.getExtAttributeByName(graph.getMainGraphType().name(), "StartCol");
		String endColor = graph.getExtAttributeByName(graph.getMainGraphType().name(), "EndCol");
		JsonArrayBuilder colors = null;

		// Colors are passed through as given, without getRGB. A missing side uses its default, and
		// with neither side set no colorAxis is added.
		if (startColor != null && endColor != null) {
			colors = Json.createArrayBuilder().add(startColor).add(endColor);
		} else if (startColor != null) {
			colors = Json.createArrayBuilder().add(startColor).add(DEFAULT_END_COLOR);
		} else if (endColor != null) {
			colors = Json.createArrayBuilder().add(DEFAULT_START_COLOR).add(endColor);
		}
		
		if (colors != null) {
			options.add("colorAxis", Json.createObjectBuilder()
					.add("colors", colors)
			);
		}
	}
	
}
