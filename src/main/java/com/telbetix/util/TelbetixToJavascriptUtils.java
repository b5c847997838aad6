/*
 * Turns a Graph's data rows into JavaScript array literals, one string per row. extractRows first
 * writes the axis values, either one per axis column or a single date combined from the graph's
 * date and time axis columns. It then appends one value per series, reordering four series for
 * OHLC and candlestick charts. Each axis value is also passed to the graph's max and min tracking,
 * so calling extractRows changes the Graph. Dates become "new Date(millis)", built through a
 * Calendar in the JVM's default time zone.
 */
package com.telbetix.util;

import it.zenviro.comp.graph.Graph;
import it.zenviro.comp.graph.GraphType;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.webapp.telbetix.model.TelbetixObjectFormatter;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import org.apache.commons.lang.StringEscapeUtils;

public class TelbetixToJavascriptUtils {

	/**
	 * extract rows for charts
	 * 
	 * @param g      {@link Graph}
	 * @param series columns of the chart series
	 * @return list of chart rows
	 */
	public static List<String> extractRows(Graph g, List<Column> series) {
		// With one text axis value Jan and two numeric series, a row becomes ['Jan', a, b], where
		// a and b are the series' asNumber values.
		List<String> rows = new ArrayList<>();
		g.getData().getRows().forEach(r -> {
			StringBuilder s = new StringBuilder("[");
			if (!g.hasTimelineOnMultipleAxes()) {
				boolean ok = true;
				for (Column f : g.getAxes()) {
					TelbetixObject so = r.get(f.getCode());
					if (f.isDate()) {
						if (so == null || so.asDate() == null) {
							ok = false;
							break;
						}
						s.append(formatDateValue(so, null));
					} else if (f.isTime()) {
						s.append(formatDateValue(null, so));
					} else if (f.isNumber()) {
						s.append(new TelbetixObjectFormatter().format(so, Locale.ENGLISH));
					} else {
						// Text axes use the description and fall back to the code when the
						// description is null; the value is escaped for JavaScript and
						// single-quoted.
						String objAsString = null == so.getTesto() ? so.getCodice() : so.getTesto();
						s.append("'")
								.append(StringEscapeUtils.escapeJavaScript(objAsString))
								.append("'");
					}

					g.updateMaxAndMin(so);
				}

				// rows without a date on a date axis are skipped
				if (!ok) {
					return;
				}
			} else {
				TelbetixObject dateAxisObj = r.get(g.getResolvedAttrValue(SetupFieldType.EXA_DATE_AXIS));
				TelbetixObject timeAxisObj = r.get(g.getResolvedAttrValue(SetupFieldType.EXA_TIME_AXIS));
				// rows with an empty date on the date axis are skipped
				if (dateAxisObj != null && dateAxisObj.asDate() == null) {
					return;
				}
				String axisValue = formatDateValue(dateAxisObj, timeAxisObj);
				s.append(axisValue);

				g.updateMaxAndMinOnMultipleAxis(dateAxisObj, timeAxisObj);
			}

			// Candlestick data is expected as four series in the order open, high, low, close, and
			// is written as low, open, close, high. A single-type OHLC graph without exactly four
			// series falls through to the generic loop.
			if (isCandlestick(g) && series.size() == 4) {
				Column low = series.get(2);
				TelbetixObject so = r.get(low.getCode());
				s.append(appendTelbetixObjectAsNumber(so, g));

				Column open = series.get(0);
				so = r.get(open.getCode());
				s.append(appendTelbetixObjectAsNumber(so, g));

				Column close = series.get(3);
				so = r.get(close.getCode());
				s.append(appendTelbetixObjectAsNumber(so, g));

				Column high = series.get(1);
				so = r.get(high.getCode());
				s.append(appendTelbetixObjectAsNumber(so, g));
			} else {
				series.forEach(f1 -> {
					TelbetixObject so = r.get(f1.getCode());
					if (f1.isDate()) {
						s.append(", ").append(formatDateValue(so, null));
					} else if (f1.isTime()) {
						s.append(", ").append(formatDateValue(null, so));
					} else if (f1.isTextObj()) {
						s.append(", '").append(StringEscapeUtils.escapeJavaScript(so.getCodice())).append("'");
					} else {
						s.append(", ").append(so.asNumber()).append("");
					}

					// A null showMarks counts as false. When it is true, each value is followed by
					// its code as a quoted string.
					if (Optional.ofNullable(g.getShowMarks()).orElse(Boolean.FALSE)) {
						s.append(", '").append(StringEscapeUtils.escapeJavaScript(so.getCodice())).append("'");
					}
				});
			}

			s.append("]");
			rows.add(s.toString());
		});

		return rows;
	}

	private static String formatDateValue(TelbetixObject dateAxisObj, TelbetixObject timeAxisObj) {
		return "new Date(" + fromObjToCalendar(dateAxisObj, timeAxisObj).getTimeInMillis() + ")";
	}

	private static Calendar fromObjToCalendar(TelbetixObject dateAxisObj, TelbetixObject timeAxisObj) {
		// Starts from the current moment, so a time with no date falls on today. The milliseconds
		// of the current moment are also kept, because only hour, minute and second are
		// overwritten.
		Calendar cal = Calendar.getInstance();

		if (dateAxisObj != null) {
			cal.setTime(dateAxisObj.asDate());
		}

		if (timeAxisObj != null) {
			LocalTime lt = timeAxisObj.asLocalTime();
			if (null != lt) {
				cal.set(Calendar.HOUR_OF_DAY, lt.getHour());
				cal.set(Calendar.MINUTE, lt.getMinute());
				cal.set(Calendar.SECOND, lt.getSecond());
			}
		}

		return cal;
	}

	/**
	 * A graph with more than one graph type never uses the candlestick layout, even if its main
	 * type is OHLC or CANDLESTICK.
	 */
	static boolean isCandlestick(Graph g) {
		if (g.getGraphTypes().size() > 1) {
			return false;
		}

		return GraphType.OHLC.equals(g.getMainGraphType()) || GraphType.CANDLESTICK.equals(g.getMainGraphType());
	}

	private static StringBuilder appendTelbetixObjectAsNumber(TelbetixObject so, Graph g) {
		StringBuilder sb = new StringBuilder(",").append(so.asNumber()).append("");
		if (Optional.ofNullable(g.getShowMarks()).orElse(Boolean.FALSE)) {
			sb.append(", '")
			.append(StringEscapeUtils.escapeJavaScript(so.getCodice()))
			.append("'");
		}

		return sb;
	}

}
