/*
 * Folds a stream of table rows into chart series, one per series column. Each series holds a map
 * from an axis key to a number that grows as rows arrive, by summing or counting. The supplier
 * creates the series in series-column order. The accumulator then walks the series columns and the
 * series maps together, so the n-th column always feeds the n-th series. The graph, axis columns,
 * series columns and column type map must all be set before collecting, because the supplier and
 * accumulator read them.
 */
package it.zenviro.comp.graph;

import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;

import java.math.BigDecimal;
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

public class GraphEntryCollector implements
    Collector<Row, List<GraphChartSeries>, List<GraphChartSeries>> {
    /**
     * Operation on grouping
     */
    public static enum GroupOp {
	CNT, SUM
    }

    private List<Column> axisColumns;
    private List<Column> seriesColumns;
    private GroupOp operation;
    private Map<String, GraphType> columnTypeMap;
    private Graph graph;

    /**
     * A null operation falls back to SUM.
     */
    public GraphEntryCollector(GroupOp op) {
	if (op == null)
	    setOperation(GroupOp.SUM);
	else
	    setOperation(op);
    }

    @Override
    public Supplier<List<GraphChartSeries>> supplier() {
	// Series label is the column text, or the column code when there is no text. The column type
	// map is read here, so it must already be set.
	return () -> getSeriesColumns().stream().map(v -> {
	    GraphType columnType = getColumnTypeMap().get(v.getCode());
	    GraphChartSeries cs = new GraphChartSeries();
	    if (v.getText() != null)
		cs.setLabel(v.getText());
	    else
		cs.setLabel(v.getCode());
	    cs.setCode(v.getCode());
	    return cs;
	}).collect(Collectors.toList());
    }

    /*
     * Utility method to obtain an iterator of List<GraphEntry>.getData which is
     * used to add values to each series
     */
    private static Iterator<Map<Object, Number>> dataIterator(List<GraphChartSeries> cs) {
	// The maps come out in series order, and each next() hands out the next series' map.
	Iterator<Map<Object, Number>> seriesColumnIterator = cs.stream().map(s -> s.getData())
		.collect(Collectors.toList()).iterator();
	return seriesColumnIterator;
    }

    @Override
    public BiConsumer<List<GraphChartSeries>, Row> accumulator() {
	return (chartSeries, row) -> {
	    Iterator<Map<Object, Number>> dataIterator = dataIterator(chartSeries);
	    // A null forceKetchup counts as false.
	    boolean forceKetchup = graph.forceKetchup() == null ? false : graph.forceKetchup().booleanValue();
	    boolean isTypeOffline = !forceKetchup && graph.isOffline();
	    // When offline and not forced, keys are formatted labels; otherwise they are the raw axis
	    // objects, so grouping follows their equality.
	    Object axisKey = isTypeOffline ? buildLabel(row) : justObject(row);
		// Every series column must hold a value convertible to a number for each row.
		getSeriesColumns().stream().map(sc -> row.get(sc.getCode()).getTelbetixObject().asNumber())
			.forEach(value -> addValue(dataIterator, axisKey, value));
	};
    }

    /**
     * Building string (label) starting axis values. Detects if on graph there
     * are one or multiple axis and make the string
     */
    Object buildLabel(Row row) {
	Object temp;
	// When date and time sit on separate axes, the label joins both. Otherwise it uses the first
	// axis column, or "ASSE" when there are none. Dates are formatted as yyyy-MM-dd, numbers stay
	// numbers, and anything else yields its code.
	if (graph.hasTimelineOnMultipleAxes()) {
	    TelbetixObject dateAxisObj = GraphUtil.getObjectFromRow(graph, row, SetupFieldType.EXA_DATE_AXIS);
	    TelbetixObject timeAxisObj = GraphUtil.getObjectFromRow(graph, row, SetupFieldType.EXA_TIME_AXIS);
		    temp = GraphUtil.generateDateTimeString(dateAxisObj, timeAxisObj);
	} else {
	    String asse = "ASSE";
	    if (!getAxisColumns().isEmpty()) {
		asse = getAxisColumns().get(0).getCode();
	    }
	    TelbetixObject axisObj = row.get(asse).getTelbetixObject();
	    temp = GraphUtil.getFormattedFromObject(axisObj);
	}
	return temp;
    }

    Object justObject(Row row){
    // A null row gives a null key.
    if (row == null)
        return null;
	Object temp;
	if (graph.hasTimelineOnMultipleAxes()) {
	    TelbetixObject dateAxisObj = GraphUtil.getObjectFromRow(graph, row, SetupFieldType.EXA_DATE_AXIS);
	    TelbetixObject timeAxisObj = GraphUtil.getObjectFromRow(graph, row, SetupFieldType.EXA_TIME_AXIS);
	    temp = GraphUtil.generateDateTimeString(dateAxisObj, timeAxisObj);
	} else {
	    // Unlike buildLabel, at least one axis column is required here.
	    temp =  row.get(getAxisColumns().get(0).getCode()).getTelbetixObject();
	}
	return temp;
    }

    /**
     * Add value to the current map list looking for the right element and
     * calculate the value to put based on the grouping operation
     */
    @SuppressWarnings("unchecked")
    private void addValue(Iterator<Map<Object, Number>> dataIterator, Object k, BigDecimal v) {
	// Consumes one series per value, so calls must match the series order.
	Map<Object, Number> data = dataIterator.next();
	BigDecimal newValue;

	// CNT ignores v: three rows with the same key give 3. With SUM, values 2 and 5 under one key
	// give 7. The casts hold because only BigDecimal values are ever put into the map.
	if (GroupOp.CNT.equals(getOperation())) {
	    newValue = (data.containsKey(k)) ? ((BigDecimal) data.get(k)).add(BigDecimal.ONE) : BigDecimal.ONE;
	} else {
	    newValue = data.containsKey(k) ? v.add((BigDecimal) data.get(k)) : v;
	}

	data.put(k, newValue);
    }

    @Override
    public BinaryOperator<List<GraphChartSeries>> combiner() {
	return (t, u) -> {
	    // Partial results are concatenated: the series of u are appended after those of t.
	    t.addAll(u);
	    return t;
	};
    }

    @Override
    public Function<List<GraphChartSeries>, List<GraphChartSeries>> finisher() {
	return t -> t;
    }

    @Override
    public Set<Characteristics> characteristics() {
	// Only IDENTITY_FINISH is declared, so the stream does not treat this collector as concurrent
	// or unordered.
	Set<Characteristics> set = new HashSet<Collector.Characteristics>();
	set.add(Collector.Characteristics.IDENTITY_FINISH);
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
	this.graph = g;
    }

}
