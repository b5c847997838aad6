/*
 * Folds table rows, each a map from column code to value, into one chart series per series column,
 * with each series mapping an x-axis label to a grouped number. The supplier creates the series in
 * the order of the series columns, and the accumulator walks each row's series values in that same
 * order, so the two stay paired by position. Before collecting, callers must set the series
 * columns, the column type map and the graph, plus the axis columns unless the graph has its
 * timeline on multiple axes. Rows sharing a label are either counted or summed, depending on the
 * operation.
 */
package com.telbetix.comp.graph;

import it.zenviro.comp.graph.Graph;
import it.zenviro.comp.graph.GraphType;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.BinaryOperator;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collector;
import java.util.stream.Collectors;

import org.primefaces.model.chart.BarChartSeries;
import org.primefaces.model.chart.ChartSeries;
import org.primefaces.model.chart.LineChartSeries;

/**
 * An entry collector is a Collector routine for graph which produces a list of chart series
 *
 */
public class EntryCollector
		implements
		Collector<Map<String, TelbetixObject>, List<ChartSeries>, List<ChartSeries>> {

	public enum GroupOp {
		CNT, SUM
	};

	private List<Column> axisColumns;
	private List<Column> seriesColumns;
	private GroupOp operation;
	private Map<String, GraphType> columnTypeMap;
	private Graph graph;
	
	/**
	 * A null operation falls back to SUM.
	 */
	public EntryCollector(GroupOp op) {
		
		if (op == null)
			setOperation(GroupOp.SUM);
		else 
			setOperation(op);
	}


	/**
	 * For each seriesColumns a instance is created
	 */
	@Override
	public Supplier<List<ChartSeries>> supplier() {
		// Precondition: every series column code needs an entry in the column type map, since the
		// switch runs on that value.
		return () -> getSeriesColumns().stream().map(v -> {
			ChartSeries cs = null;
			GraphType columnType = getColumnTypeMap().get(v.getCode());
			switch (columnType) {
			case LINE:
				cs = new LineChartSeries();
				break;
			case AREA:
				cs = new LineChartSeries();
				break;
			case HBAR:
				cs = new BarChartSeries();
				break;
			case VBAR:
				cs = new BarChartSeries();
				break;
			case BUBBLE:
				cs = new ChartSeries();
				break;
			case CANDLESTICK:
				cs = new ChartSeries();
				break;
			case OHLC:
				cs = new ChartSeries();
				break;
			case PIE:
				cs = new ChartSeries();
				break;
			case UNK:
				cs = new ChartSeries();
				break;
			default:
				cs = new ChartSeries();
			}

			// The column text is used as the label when present; otherwise the column code is
			// used.
			if (v.getText() != null) {
				cs.setLabel(v.getText());
			} else {
				cs.setLabel(v.getCode());
			}
			return cs;
		}).collect(Collectors.toList());
	}

	private static Iterator<Map<Object, Number>> dataIterator(
			List<ChartSeries> cs) {
		// Returns the data maps in series order, so the n-th call to next() gives the n-th series
		// column's map.
		return cs.stream().map(s-> s.getData()).collect(Collectors.toList()).iterator();
	}

	/**
	 * Accumulate data of a line in a chart series
	 */
	@Override
	public BiConsumer<List<ChartSeries>, Map<String, TelbetixObject>> accumulator() {
		// Each row consumes exactly one data map per series column, in the same order the supplier
		// used.
		return (chartSeries, row) -> {
			Iterator<Map<Object, Number>> dataIterator = dataIterator(chartSeries);
			Object k = buildLabel(row);
			getSeriesColumns().stream()
					.map(sc -> row.get(sc.getCode()).asNumber())
					.forEach(value -> addValue(dataIterator, k,value));
		};
	}

	Object buildLabel(Map<String, TelbetixObject> row) {
		Object temp = null;
		// With a split timeline, the date and time columns are named by the graph's DateAxis and
		// TimeAxis attributes. Otherwise, only the first axis column labels the row.
		if (graph.hasTimelineOnMultipleAxes()) {
			TelbetixObject dateAxisObj = row.get(graph.getAttributeValue("DateAxis"));
			TelbetixObject timeAxisObj = row.get(graph.getAttributeValue("TimeAxis"));
			temp = generateDateTimeString(dateAxisObj, timeAxisObj);
		} else {
			TelbetixObject axisObj = row.get(getAxisColumns().get(0).getCode());
			if (axisObj.isDate()) {
			   temp = generateDateString(axisObj.asDate());
			} else if (axisObj.isTime()) {
				temp = axisObj.asLocalTime().toString();
			} else {
				temp = axisObj.getCodice();
			}
		}
		return temp;
	}

	private static String generateDateString(Date k) {
		SimpleDateFormat sdf = new SimpleDateFormat();
		sdf.applyPattern("yyyy-MM-dd");
		return sdf.format(k);
	}

	private String generateDateTimeString(TelbetixObject date, TelbetixObject time) {
		SimpleDateFormat formatDate = new SimpleDateFormat();
		DateTimeFormatter formatTime = DateTimeFormatter.ofPattern("HH:mm:ss");
		formatDate.applyPattern("yyyy-MM-dd");
		String formattedString = null;
		// Both parts give "yyyy-MM-dd HH:mm:ss"; when only one is present, just its own part is
		// returned.
		if (date != null && time != null)
			formattedString = formatDate.format(date.asDate()) + " " + time.asLocalTime().format(formatTime);
		else if (date == null)
			formattedString = time.asLocalTime().format(formatTime);
		else if (time == null)
			formattedString = formatDate.format(date.asDate());
		return formattedString;
	}

	/**
	 * The stored values are cast to BigDecimal, which holds only because this method is the one
	 * putting values into these maps.
	 */
	private void addValue(Iterator<Map<Object, Number>> dataIterator, Object k, BigDecimal v) {
		Map<Object, Number> data = dataIterator.next();
		
		BigDecimal newValue = BigDecimal.ZERO;
		
		// With CNT the row value is ignored. For example, three rows labelled "A" give 1, 2 and
		// then 3. With SUM, values 3 and 4 under "A" give 7.
		if (GroupOp.CNT.equals(getOperation())) {
			newValue = data.containsKey(k) ? ((BigDecimal) data.get(k)).add(BigDecimal.ONE) : BigDecimal.ONE;
		}	else {
			newValue = data.containsKey(k) ? v.add((BigDecimal) data.get(k)) : v;
		}
		data.put(k,newValue);
	}

	/**
	 * Combine two lists of chart series in one
	 */
	@Override
	public BinaryOperator<List<ChartSeries>> combiner() {

		// The result holds t's series followed by u's; data maps with the same label are not
		// merged.
		return (t, u) -> {
			t.addAll(u);
			return t;
		};
	}

	/**
	 * For now we must not finish anything
	 */
	@Override
	public Function<List<ChartSeries>, List<ChartSeries>> finisher() {
		return t -> t;
	}



	@Override
	public Set<Characteristics> characteristics() {
		// Only IDENTITY_FINISH is declared, so the stream may skip the finisher, and the collector
		// is treated as neither concurrent nor unordered.
		Set<Characteristics> set = new HashSet<Characteristics>();
		set.add(Characteristics.IDENTITY_FINISH);
		return set;
	}

	public List<Column> getAxisColumns() {
		return axisColumns;
	}

	public void setAxisColumns(List<Column> axisColumns) {
		this.axisColumns = axisColumns;
	}

	public List<Column> getSeriesColumns() {
		return seriesColumns;
	}

	public void setSeriesColumns(List<Column> seriesColumns) {
		this.seriesColumns = seriesColumns;
	}

	private GroupOp getOperation() {
		return operation;
	}

	private void setOperation(GroupOp operation) {
		this.operation = operation;
	}

	public Map<String, GraphType> getColumnTypeMap() {
		return columnTypeMap;
	}

	public void setColumnTypeMap(Map<String, GraphType> columnTypeMap) {
		this.columnTypeMap = columnTypeMap;
	}

	public Graph getGraph() {
		return graph;
	}
	
	public void setGraph(Graph g) {
		graph = g;
	}

}
