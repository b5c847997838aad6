package it.zenviro.comp.graph;

import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * 
 * This class contains some utility methods related to the management of the
 * main object {@link Graph} when realizing the representation in the client.
 *
 */
public class GraphUtil {
    public static final String YYYYMMGGHHMMSS_PATTERN = "yyyyMMddHHmmss";

    /**
     * Calculate horizontal ticks
     */
    public static void calculateHTicks(Graph graph, ChartAxis hChartAxis) {
	if (graph.hasXTicks()) {
	    hChartAxis.setTicks(calculateTicks(graph.getXTicks()));
	}
    }

    /**
     * Calculate vertical ticks
     */
    public static void calculateVTicks(Graph graph, ChartAxis hChartAxis) {
	if (graph.hasYTicks()) {
	    hChartAxis.setTicks(calculateTicks(graph.getYTicks()));
	}
    }

    /**
     * Tokens are split on ";" and any that do not parse are dropped silently: "1;x;2.5" gives [1,
     * 2.5].
     */
    private static BigDecimal[] calculateTicks(String ticksS) {
	BigDecimal[] ticks = Arrays.stream(ticksS.split(";")).map(s -> {
	    try {
		return new BigDecimal(s);
	    } catch (NumberFormatException e) {
		return null;
	    }
	}).filter(x -> x != null).toArray(BigDecimal[]::new);
	return ticks;
    }

    /**
     * Calculate horizontal ticks interval and sets inside the chart axis
     */
    public static void calculateHTickInterval(Graph graph, ChartAxis hChartAxis) {
	// An X-specific interval takes precedence; the generic tick interval is the fallback.
	String tickInterval = graph.getResolvedAttrValue(SetupFieldType.EXA_X_TICK_INTERVAL);
	if (null == tickInterval || tickInterval.isEmpty()) {
	    tickInterval = graph.getResolvedAttrValue(SetupFieldType.EXA_TICK_INTERVAL);
	}

	if (null != tickInterval && !tickInterval.isEmpty()) {
	    // A span of 0 and a null min and max remain when the axis kind is not handled, for example
	    // when there is more than one axis, giving a gridline count of 0.
	    long spanValues = 0;
	    Long max = null;
	    Long min = null;
	    if (graph.hasTimeOrDateAxis()) {
		if (graph.hasTimelineOnMultipleAxes()) {
		    max = formatDateValue(graph.getXMaxOnMultipleAxes().get(SetupFieldType.EXA_DATE_AXIS.getName()),
			    graph.getXMaxOnMultipleAxes().get(SetupFieldType.EXA_TIME_AXIS.getName()));
		    min = formatDateValue(graph.getXMinOnMultipleAxes().get(SetupFieldType.EXA_DATE_AXIS.getName()),
			    graph.getXMinOnMultipleAxes().get(SetupFieldType.EXA_TIME_AXIS.getName()));
		    // For date and time axes the span is in milliseconds, so the tick interval must be in
		    // milliseconds too: a one-day span with interval 3600000 gives 24 gridlines.
		    spanValues = fromObjToCalendar(graph.getXMaxOnMultipleAxes().get(SetupFieldType.EXA_DATE_AXIS.getName()),
			    graph.getXMaxOnMultipleAxes().get(SetupFieldType.EXA_TIME_AXIS.getName())).getTimeInMillis()
			    - fromObjToCalendar(
				    graph.getXMinOnMultipleAxes().get(SetupFieldType.EXA_DATE_AXIS.getName()),
				    graph.getXMinOnMultipleAxes().get(SetupFieldType.EXA_TIME_AXIS.getName()))
					    .getTimeInMillis();
		} else {
		    if (graph.getAxes().size() == 1) {
			if (graph.getAxes().get(0).isDate()) {
			    max = formatDateValue(graph.getXMax(), null);
			    min = formatDateValue(graph.getXMin(), null);
			    spanValues = max - min;
			} else if (graph.getAxes().get(0).isTime()) {
			    max = formatDateValue(null, graph.getXMax());
			    min = formatDateValue(null, graph.getXMin());
			    spanValues = max - min;
			} else if (graph.getAxes().get(0).isTimestamp()) {
			    max = formatDateTimeValue(graph.getXMax().asLocalDatetime());
			    min = formatDateTimeValue(graph.getXMin().asLocalDatetime());
			    spanValues = max - min;
			}
		    }
		}
	    } else {
		if (graph.getAxes().size() == 1) {
		    if (graph.getAxes().get(0).isNumber()) {
			max = graph.getXMax().asNumber().longValue();
			min = graph.getXMin().asNumber().longValue();
			spanValues = graph.getXMax().asNumber()
				.subtract(graph.getXMin().asNumber()).longValue();
		    }
		}
	    }
	    ChartAxisViewWindow viewWindow = new ChartAxisViewWindow();
	    viewWindow.setMax(max);
	    viewWindow.setMin(min);
	    ChartAxisGridlines gridlines = new ChartAxisGridlines();
	    // The count rounds up, so a span of 10 with interval 3 gives 4. A non-numeric interval
	    // throws NumberFormatException, and an interval of 0 gives a huge or NaN-derived count.
	    gridlines.setCount((int) Math.ceil((double) spanValues / Long.valueOf(tickInterval)));
	    hChartAxis.setGridlines(gridlines);
	    hChartAxis.setViewWindow(viewWindow);
	}
    }

    /**
     * Get the current object formatted and show to user according to the
     * content of the attributes
     * 
     * @param obj
     * @return
     */
    public static Object getFormattedFromObject(TelbetixObject obj) {
	// The fallback is the raw code; typed objects become formatted strings, and numbers become
	// BigDecimal so they keep sorting numerically.
	Object temp = obj.getCodice();
	if (obj.isDate()) {
	    temp = GraphUtil.generateDateString(obj);
	} else if (obj.isTime()) {
	    temp = GraphUtil.generateTimeString(obj);
	} else if (obj.isTimestamp()) {
	    temp = GraphUtil.generateDateTimeString(obj);
	} else if (obj.isNumber()) {
	    temp = obj.asNumber();
	}
	return temp;
    }

    /**
     * Get the current object without any string composition
     * 
     * @param obj
     * @return
     */
    public static Object getObjectFromTelbetixObject(TelbetixObject obj) {
	// The text is preferred over the code for untyped objects.
	Object temp = (null == obj.getTesto()) ? obj.getCodice() : obj.getTesto();
	if (obj.isDate()) {
	    temp = obj.asDate();
	} else if (obj.isTime()) {
	    temp = obj.asLocalTime();
	} else if (obj.isTimestamp()) {
	    temp = obj.asLocalDatetime();
	} else if (obj.isNumber()) {
	    temp = obj.asNumber();
	}
	return temp;
    }

    /**
     * Util method to generate string date value
     * 
     * @param date
     * @return
     */
    private static String generateDateString(TelbetixObject date) {
	if (date.asDate() == null) {
	    return "date-null";
	}
	SimpleDateFormat sdf = new SimpleDateFormat();
	sdf.applyPattern("yyyy-MM-dd");
	return sdf.format(date.asDate());
    }

    /**
     * Util method to generate string time value
     * 
     * @param time
     * @return
     */
    private static String generateTimeString(TelbetixObject time) {
	if (time.asLocalTime() == null) {
	    return "time-null";
	}
	return time.asLocalTime().toString();
    }

    /**
     * Util method to generate string date and time value
     * 
     * @param timestamp
     * @return
     */
    private static String generateDateTimeString(TelbetixObject timestamp) {
	DateTimeFormatter formatTime = DateTimeFormatter.ofPattern("HH:mm:ss");
	SimpleDateFormat formatDate = new SimpleDateFormat();
	formatDate.applyPattern("yyyy-MM-dd");
	String time = "time-null";
	if (timestamp.asLocalDatetime() != null) {
	    time = timestamp.asLocalDatetime().format(formatTime);
	}
	return generateDateString(timestamp) + " " + time;
    }

    /**
     * 
     * Util method to generate string starting dateAxis Object and timeAxis Object
     * 
     * @param date
     * @param time
     * @return
     */
    public static String generateDateTimeString(TelbetixObject date, TelbetixObject time) {
	SimpleDateFormat formatDate = new SimpleDateFormat();
	DateTimeFormatter formatTime = DateTimeFormatter.ofPattern("HH:mm:ss");
	formatDate.applyPattern("yyyy-MM-dd");
	String formattedString = null;
	if (date != null) {
	    if (time != null) {
		formattedString = generateDateString(date) + " " + (time.asLocalTime() == null ? "time-null" : time.asLocalTime().format(formatTime));
	    } else {
		formattedString = generateDateString(date);
	    }
	} else if (time != null) {
	    formattedString = time.asLocalTime() == null ? "time-null" : time.asLocalTime().format(formatTime);
	}
	return formattedString;
    }

    /**
     * This method is used to get a {@link TelbetixObject} starting from a
     * {@link SetupFieldType} orientation
     * 
     * @param row
     * @param type
     * @return if attibute exists the object otherwise will return null
     */
    public static TelbetixObject getObjectFromRow(Graph g, Row row, SetupFieldType type) {
	String attr = g.getResolvedAttrValue(type);
		// This returns null when the attribute is not configured or the row has no such column.
		return (attr != null) ? (row.get(attr) != null ? row.get(attr).getTelbetixObject() : null) : null;
    }

    /**
     * Utility method to manage formatting of date inside two axis
     * 
     * @param dateAxisObj
     * @param timeAxisObj
     * @return
     */
    public static long formatDateValue(TelbetixObject dateAxisObj, TelbetixObject timeAxisObj) {

	return fromObjToCalendar(dateAxisObj, timeAxisObj).getTimeInMillis();
    }

    private static Calendar fromObjToCalendar(TelbetixObject dateAxisObj, TelbetixObject timeAxisObj) {
	// A missing date leaves the current day, because getInstance() is now. The time is reset to
	// midnight, but milliseconds are not cleared, so results keep the current millisecond.
	Calendar cal = Calendar.getInstance();
	if (dateAxisObj != null) {
	    Date date = dateAxisObj.asDate();
	    if (date != null) {
		cal.setTime(date);
	    }
	}
	cal.set(Calendar.HOUR_OF_DAY, 0);
	cal.set(Calendar.MINUTE, 0);
	cal.set(Calendar.SECOND, 0);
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
     * Utility method which format the string value starting input as string
     * returning the long value.
     * 
     * @param String dateTime
     * @return long
     */
    public static long formatDateValue(String dateTime) {
	return formatDateValue(dateTime, YYYYMMGGHHMMSS_PATTERN);
    }

    /**
     * Utility method which format the string value starting input as string
     * returning the long value.
     * 
     * @param String dateTime
     * @param String formatinInput
     * @return long
     */
    public static long formatDateValue(String dateTime, String formatInInput) {
	return fromStringToCalendar(dateTime, formatInInput).getTimeInMillis();
    }

    /**
     * Utility method which converts the date and time into the long value.
     * 
     * @param LocalDate date
     * @param LocalTime time
     * @return long
     */
    public static long formatDateTimeValue(LocalDate date, LocalTime time) {
	return fromLocalDateLocalTimeToCalendar(date, time).getTimeInMillis();
    }

    /**
     * Utility method which converts the date into the long value.
     * 
     * @param LocalDate date
     * @return long
     */
    public static long formatDateValue(LocalDate date) {
	return fromLocalDateToCalendar(date).getTimeInMillis();
    }

    /**
     * Utility method which converts the time into the long value.
     * 
     * @param LocalTime time
     * @return long
     */
    public static long formatTimeValue(LocalTime time) {
	return fromLocalTimeToCalendar(time).getTimeInMillis();
    }

    /**
     * Utility method which converts the timestamp into the long value.
     * 
     * @param LocalDateTime timestamp
     * @return long
     */
    public static long formatDateTimeValue(LocalDateTime timestamp) {
	return fromLocalDateLocalTimeToCalendar(timestamp.toLocalDate(), timestamp.toLocalTime()).getTimeInMillis();
    }

    /**
     * Utility method which parses the string value with the given format
     * returning a calendar, or null if it can't be parsed.
     * 
     * @param String dateTime
     * @param String format
     * @return Calendar
     */
    public static Calendar fromStringToCalendar(String dateTime, String format) {
	SimpleDateFormat formatter = new SimpleDateFormat(format);
	try {
	    Calendar cal = Calendar.getInstance();
	    if (dateTime != null) {
		cal.setTime(formatter.parse(dateTime));
	    }

	    return cal;
	} catch (Exception ex) {
	    return null;
	}
    }

    /**
     * Utility method which converts the time into a calendar.
     * 
     * @param LocalTime time
     * @return Calendar
     */
    private static Calendar fromLocalTimeToCalendar(LocalTime time) {
	try {
	    Calendar cal = Calendar.getInstance();
	    if (time != null) {
		cal.set(Calendar.HOUR_OF_DAY, time.getHour());
		cal.set(Calendar.MINUTE, time.getMinute());
		cal.set(Calendar.SECOND, time.getSecond());
	    }

	    return cal;
	} catch (Exception ex) {
	    return null;
	}
    }

    /**
     * Utility method which converts the date into a calendar.
     * 
     * @param LocalDate date
     * @return Calendar
     */
    private static Calendar fromLocalDateToCalendar(LocalDate date) {
	try {
	    Calendar cal = Calendar.getInstance();
	    if (date != null) {
		cal.set(Calendar.DAY_OF_MONTH, date.getDayOfMonth());
		cal.set(Calendar.MONTH, date.getMonthValue() - 1);
		cal.set(Calendar.YEAR, date.getYear());
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
	    }

	    return cal;
	} catch (Exception ex) {
	    return null;
	}
    }

    /**
     * Utility method which converts the date and time into a calendar.
     * 
     * @param LocalDate date
     * @param LocalTime time
     * @return Calendar
     */
    private static Calendar fromLocalDateLocalTimeToCalendar(LocalDate date, LocalTime time) {
	try {
	    Calendar cal = Calendar.getInstance();
	    if (date != null) {
		cal.set(Calendar.DAY_OF_MONTH, date.getDayOfMonth());
		cal.set(Calendar.MONTH, date.getMonthValue() - 1);
		cal.set(Calendar.YEAR, date.getYear());
	    }

	    if (time != null) {
		cal.set(Calendar.HOUR_OF_DAY, time.getHour());
		cal.set(Calendar.MINUTE, time.getMinute());
		cal.set(Calendar.SECOND, time.getSecond());
	    }

	    return cal;
	} catch (Exception ex) {
	    return null;
	}
    }

    /**
     * This method updates the max and min of the axes of the {@link Graph}
     * according to the values of its rows.
     * 
     * @param g
     */
    public static void calculateMaxAndMin(Graph g) {
	g.getData().getRows().stream().forEach(row -> {
	    if (!g.hasTimelineOnMultipleAxes()) {
		for (Column c : g.getAxes()) {
		    TelbetixObject so = row.get(c.getCode()).getTelbetixObject();
		    // A row with a missing date on a date or timestamp axis stops the update for its
		    // remaining axes. Axes already processed for that row have been counted.
		    if ((c.isDate() || c.isTimestamp()) && (so == null || so.asDate() == null)) {
			return;
		    }
		    g.updateMaxAndMin(so);
		}
	    } else {
		TelbetixObject dateAxisObj = GraphUtil.getObjectFromRow(g, row, SetupFieldType.EXA_DATE_AXIS);
		TelbetixObject timeAxisObj = GraphUtil.getObjectFromRow(g, row, SetupFieldType.EXA_TIME_AXIS);
		g.updateMaxAndMinOnMultipleAxis(dateAxisObj, timeAxisObj);
	    }
	});
    }
    
    /**
	 * Utility method that clones a serializable object
	 * 
	 * @param toClone
	 * @return Object
	 */
	public static Object cloneSerializable(Serializable toClone) {
		ObjectOutputStream out = null;
		ByteArrayOutputStream bos;
		try {
			bos = new ByteArrayOutputStream();
			out = new ObjectOutputStream(bos);
			out.writeObject(toClone);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			if (out != null) {
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
		}
		Object obj = null;
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
			obj = in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			throw new RuntimeException(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
		}
		return obj;
	}
   

}
