/*
 * Turns a list of monitor traces into a table for the web client: build sets the service title,
 * adds a fixed set of twelve columns, then adds one row per trace in list order, each cell an
 * object whose text is the field's value. The column codes are the keys of both the column map and
 * each row, so a row value shows only under a column with the same code. The helpers text and
 * format turn null fields into empty strings.
 */
package com.telbetix.monitor;

import com.telbetix.persistentmonitor.Trace;

import it.zenviro.transformer.Service;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.TelbetixTableImpl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists traces as they are, one row per trace in the order given, with all their fields.
 */
public class TracesReportBuilder {

	private static final String CODCONN = "CODCONN";
	private static final String REQUEST_NUMBER = "REQUEST_NUMBER";
	private static final String FUN_NUMBER = "FUN_NUMBER";
	private static final String SOURCE = "SOURCE";
	private static final String FRAGMENT = "FRAGMENT";
	private static final String SESSION_ID = "SESSION_ID";
	private static final String FUN_ID = "FUN_ID";
	private static final String START_TIME = "START_TIME";
	private static final String END_TIME = "END_TIME";
	private static final String DURATION = "DURATION";
	private static final String FUN_DATA_SIZE = "FUN_DATA_SIZE";
	private static final String DETAILS = "DETAILS";

	/**
	 * Column order of the table: createColumnsMap walks this array into a LinkedHashMap, so moving
	 * an entry here moves the column.
	 */
	private static final String[] COLUMNS = { CODCONN, REQUEST_NUMBER, FUN_NUMBER, SOURCE, FRAGMENT, SESSION_ID,
			FUN_ID, START_TIME, END_TIME, DURATION, FUN_DATA_SIZE, DETAILS };

	public static TelbetixTable build(List<Trace> traces, String telbetixTableName) {
		TelbetixTable telbetixTable = new TelbetixTableImpl();

		Service service = new Service();
		service.setTitolo1(telbetixTableName);
		telbetixTable.setService(service);
		telbetixTable.getColumnsMap().putAll(createColumnsMap());

		// A local instance shared by all rows of one call, since SimpleDateFormat is not
		// thread-safe; the pattern adds milliseconds after a comma, so traces in the same second
		// stay apart.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS");
		for (Trace trace : traces) {
			Row row = new Row(new LinkedHashMap<>());
			telbetixTable.addRow(row);

			// The string given to TelbetixObject has nothing before ';;' for the text fields,
			// while duration and data size below put NR there; a null field still gives ';;' with
			// an empty tail.
			row.putTelbetixObject(CODCONN, new TelbetixObject(";;" + text(trace.getCodConn())));
			row.putTelbetixObject(REQUEST_NUMBER, new TelbetixObject(";;" + text(trace.getRequestNumber())));
			row.putTelbetixObject(FUN_NUMBER, new TelbetixObject(";;" + text(trace.getFunNumber())));
			row.putTelbetixObject(SOURCE, new TelbetixObject(";;" + text(trace.getSource())));
			row.putTelbetixObject(FRAGMENT, new TelbetixObject(";;" + text(trace.getFragment())));
			row.putTelbetixObject(SESSION_ID, new TelbetixObject(";;" + text(trace.getSessionId())));
			row.putTelbetixObject(FUN_ID, new TelbetixObject(";;" + text(trace.getFunId())));
			row.putTelbetixObject(START_TIME, new TelbetixObject(";;" + format(sdf, trace.getStartTime())));
			row.putTelbetixObject(END_TIME, new TelbetixObject(";;" + format(sdf, trace.getEndTime())));
			row.putTelbetixObject(DURATION, new TelbetixObject("NR;;" + text(trace.getDuration())));
			row.putTelbetixObject(FUN_DATA_SIZE, new TelbetixObject("NR;;" + text(trace.getFunDataSize())));
			row.putTelbetixObject(DETAILS, new TelbetixObject(";;" + text(trace.getDetails())));
		}

		return telbetixTable;
	}

	/**
	 * Null becomes an empty string rather than "null", so a missing field shows as a blank cell;
	 * numbers use their plain toString.
	 */
	private static String text(Object value) {
		return value != null ? value.toString() : "";
	}

	private static String format(SimpleDateFormat sdf, Date date) {
		return date != null ? sdf.format(date) : "";
	}

	private static Map<String, Column> createColumnsMap() {
		Map<String, Column> map = new LinkedHashMap<>();
		for (String code : COLUMNS) {
			Column column = new Column(code);
			column.setText(code);
			// Every column gets the same length of 30, whatever its content.
			column.setLun("30");
			map.put(code, column);
		}
		return map;
	}
}
