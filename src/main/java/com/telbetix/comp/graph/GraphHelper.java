package com.telbetix.comp.graph;

import it.zenviro.comp.graph.Graph;
import it.zenviro.comp.graph.GraphType;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.primefaces.model.chart.ChartSeries;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GraphHelper {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(GraphHelper.class);
	
	/**
	 * Extracts ChartSeries from a data table object
	 * 
	 * @param g
	 * @return
	 */
	public static List<ChartSeries> extractSeries(Graph g) {
		TelbetixTable st = g.getData();
		
		List<ChartSeries> chartSeriesList;
		
		// A null or row-less table yields one "Empty data" series holding a single zero point, so
		// callers always get at least one series.
		if (null != st && !st.getRows().isEmpty()) {
			chartSeriesList = st.getRows().stream().map(Row::toTelbetixObjectMap).collect(entryCollectorOf(g.getAxes(), seriesColumnsOf(g), g));
		} else {
			ChartSeries series = new ChartSeries("Empty data");
	        series.set("no data", 0);
	        chartSeriesList = Arrays.asList(series);
		}
		
		// When the collector returns no series, a placeholder series with one zero point is added.
		if (chartSeriesList.isEmpty()) {
        	ChartSeries s = new ChartSeries();
        	Map<Object, Number> data = new LinkedHashMap<>();
        	data.put(0, 0);
        	s.setData(data);
        	chartSeriesList.add(s);
        }
		
		chartSeriesList.forEach(serie -> {
			// Newlines in labels become HTML line breaks for display.
			if (null != serie.getLabel())
				serie.setLabel(serie.getLabel().replaceAll("\n", "<br/>"));
		});
		
		return chartSeriesList;
	}
	
	
	/**
	 * Returns a list of Column that represent series: those that the graph names in its setup,
	 * else the columns that dispose of a SERIE fill attribute (see {@link Graph#getSeriesColumns()}).
	 * Axis columns are excluded.
	 * 
	 * @param g Graph
	 * @return List of Column
	 */
	
	public static List<Column> seriesColumnsOf(Graph g) {
		return g.getSeriesColumns();
	}
	
	
	/*
	 * Entry selector for series building
	 */
	private static EntryCollector entryCollectorOf(List<Column> axisColumns, List<Column> seriesColumns, Graph g) {
		EntryCollector.GroupOp operation;
		try {
			// An unknown or null group operation is logged and becomes null.
			operation = EntryCollector.GroupOp.valueOf(g.getGroupOperation());
		} catch (IllegalArgumentException | NullPointerException iae) {
			LOGGER.debug(iae.getMessage());
			operation = null;
		}
		EntryCollector ec = new EntryCollector(operation);
		ec.setAxisColumns(axisColumns);
		ec.setSeriesColumns(seriesColumns);
		ec.setGraph(g);
		
		Map<String, GraphType> columnsType = new HashMap<>();
		// With one type per series, series i gets type i; otherwise every series gets the last
		// type. For example, types LINE and VBAR with three series make all three VBAR.
		for (int i = 0; seriesColumns.size() > i; i++ ) {
			// if the datatable has not set only one GraphType, the number of GraphType should be equal to the series number
			columnsType.put(seriesColumns.get(i).getCode(), g.getGraphTypes().size() == seriesColumns.size() ? g.getGraphTypes().get(i) : g.getGraphTypes().get(g.getGraphTypes().size() -1 )); 
		}
		ec.setColumnTypeMap(columnsType);
		return ec;
	}

}
