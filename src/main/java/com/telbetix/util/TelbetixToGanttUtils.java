package com.telbetix.util;

import it.zenviro.comp.gantt.Gantt;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Cell;
import it.zenviro.transformer.table.Row;

import java.math.BigDecimal;
import java.time.LocalTime;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Builds the JavaScript that draws a Gantt component with the Google Charts Gantt chart, one task
 * per row: the key, description, group, start and end dates (with their hours), progress and
 * dependencies come from the columns named by the setup. The chart is drawn in the element whose id
 * is the key of the component; when it is selectable, a selection calls onGoogleSelect with the key,
 * row and column.
 */
public final class TelbetixToGanttUtils {

	/**
	 * Pixel height of one task row. The chart adds one more row for the header, so 3 rows give 3 *
	 * 42 + 42 = 168.
	 */
	private static final int ROW_HEIGHT = 42;

	private TelbetixToGanttUtils() {
	}

	/**
	 * Returns a script that waits for the gantt package to load, then fills one task per data row,
	 * in row order, and draws the chart. Every string value is escaped so a quote cannot end the
	 * JavaScript literal.
	 */
	public static String ganttToJavascript(Gantt g) {
		String key = StringEscapeUtils.escapeJavaScript(g.getKey());
		List<Row> rows = g.getData().getRows();
		StringBuilder js = new StringBuilder();
		js.append("google.charts.load('current', {'packages':['gantt']});\n");
		js.append("google.charts.setOnLoadCallback(function() {\n");
		js.append("var data = new google.visualization.DataTable();\n");
		js.append("data.addColumn('string', 'Task ID');\n");
		js.append("data.addColumn('string', 'Task Name');\n");
		js.append("data.addColumn('string', 'Resource');\n");
		js.append("data.addColumn('date', 'Start Date');\n");
		js.append("data.addColumn('date', 'End Date');\n");
		js.append("data.addColumn('number', 'Duration');\n");
		js.append("data.addColumn('number', 'Percent Complete');\n");
		js.append("data.addColumn('string', 'Dependencies');\n");
		js.append("data.addRows([\n");
		int i = 0;
		for (Row r : rows) {
			if (i > 0) {
				js.append(",\n");
			}
			TelbetixObject keyObj = get(r, g.getEventKeyColumn());
			// Without a key column, the row index becomes the task id, for example "0", "1", "2".
			String id = null != keyObj ? keyObj.getCodice() : String.valueOf(i);
			TelbetixObject descObj = get(r, g.getDescriptionColumn());
			// The description prefers a non-empty text, then the code. With no description column
			// it falls back to the id.
			String desc = null == descObj ? id : (null != descObj.getTesto() && !descObj.getTesto().isEmpty() ? descObj.getTesto() : descObj.getCodice());
			TelbetixObject groupObj = get(r, g.getGroupColumn());
			Date start = toDate(get(r, g.getDateColumn()), get(r, g.getStartHour()));
			TelbetixObject endDateObj = get(r, g.getEndDateColumn());
			// Without an end date column, the end uses the start date. A same-day task then
			// differs only by its end hour.
			Date end = toDate(null != endDateObj ? endDateObj : get(r, g.getDateColumn()), get(r, g.getEndHour()));
			TelbetixObject progressObj = get(r, g.getProgressColumn());
			// A missing column or a non-numeric value counts as 0 percent complete.
			BigDecimal progress = null != progressObj && null != progressObj.asNumber() ? progressObj.asNumber() : BigDecimal.ZERO;
			TelbetixObject dependenciesObj = get(r, g.getEventDependencies());
			js.append("['").append(StringEscapeUtils.escapeJavaScript(id)).append("', '")
					.append(StringEscapeUtils.escapeJavaScript(desc)).append("', ")
					.append(null == groupObj ? "null" : "'" + StringEscapeUtils.escapeJavaScript(groupObj.getCodice()) + "'").append(", ")
					.append(null == start ? "null" : "new Date(" + start.getTime() + ")").append(", ")
					.append(null == end ? "null" : "new Date(" + end.getTime() + ")").append(", null, ")
					.append(progress.toPlainString()).append(", ")
					.append(null == dependenciesObj || dependenciesObj.getCodice().trim().isEmpty() ? "null"
							: "'" + StringEscapeUtils.escapeJavaScript(dependenciesObj.getCodice().trim()) + "'")
					.append("]");
			i++;
		}
		js.append("\n]);\n");
		js.append("var chart = new google.visualization.Gantt(document.getElementById('").append(key).append("'));\n");
		if (g.isSelectable()) {
			js.append("google.visualization.events.addListener(chart, 'select', function() {\n");
			js.append("var s = chart.getSelection();\n");
			js.append("if (s.length > 0 && typeof onGoogleSelect === 'function') {\n");
			js.append("onGoogleSelect([{name:'key', value:'").append(key)
					.append("'}, {name:'row', value:s[0].row}, {name:'column', value:s[0].column}]);\n");
			js.append("}\n});\n");
		}
		js.append("chart.draw(data, {height: ").append(rows.size() * ROW_HEIGHT + ROW_HEIGHT).append("});\n");
		js.append("});\n");
		return js.toString();
	}

	/**
	 * The object of the row in the named column; null when no column is named or the row has none.
	 */
	private static TelbetixObject get(Row r, String column) {
		// Column names are trimmed before lookup, so " A " finds column "A". A blank name counts
		// as no column.
		if (null == column || column.trim().isEmpty()) {
			return null;
		}
		Cell cell = r.get(column.trim());
		return null == cell ? null : cell.getTelbetixObject();
	}

	/**
	 * The date of the first object with the time of the second; null without a date.
	 */
	private static Date toDate(TelbetixObject date, TelbetixObject time) {
		if (null == date || null == date.asDate()) {
			return null;
		}
		// The date is read in the JVM default time zone. Without an hour object, the date keeps
		// its own time of day.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date.asDate());
		LocalTime lt = null == time ? null : time.asLocalTime();
		if (null != lt) {
			cal.set(Calendar.HOUR_OF_DAY, lt.getHour());
			cal.set(Calendar.MINUTE, lt.getMinute());
			cal.set(Calendar.SECOND, lt.getSecond());
		}
		return cal.getTime();
	}
}
