/*
 * Builds a report table from an ordered list of traces, with one row per fun and then a block of
 * summary rows. build walks the traces once. A change of fun number starts a new row, and a change
 * of request number closes the previous request's accounting. calculateDiffs fills the per-row
 * differences as each row is left behind, and calculateExtraRequestDuration rewrites the last
 * TOTALREQ value of a request into the time not spent in its WEBUP funs. Change detection compares
 * only with the current row, so each request's traces and each fun's traces must be contiguous, or
 * they are split across several rows.
 */
package com.telbetix.monitor;

import com.telbetix.persistentmonitor.Trace;

import it.zenviro.transformer.Service;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.TelbetixTableImpl;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TracesElabReportBuilder {

	/**
	 * Used only to log which row index the extra request duration is computed for.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(TracesElabReportBuilder.class);

	/**
	 * Each name serves both as the row key for a cell and as the key and header text of its column
	 * in createColumnsMap.
	 */
	private static final String CODCONN = "CODCONN";
	private static final String REQUEST_NUMBER = "REQUEST_NUMBER";
	private static final String FUN_NUMBER = "FUN_NUMBER";
	private static final String SESSION_ID = "SESSION_ID";
	private static final String FUN_ID = "FUN_ID";
	private static final String EXTRA_REQ_DURATION_WEBUP = "EXTRA_REQ_DURATION_WEBUP";
	private static final String FUN_DURATION_WEBUP = "FUN_DURATION_WEBUP";
	private static final String FUN_DURATION_PROVIDER = "FUN_DURATION_PROVIDER";
	private static final String FUN_DURATION_AS400 = "FUN_DURATION_AS400";
	private static final String DIFF_WEBUP_PROVIDER = "DIFF_WEBUP_PROVIDER";
	private static final String DIFF_PROVIDER_AS400 = "DIFF_PROVIDER_AS400";
	private static final String DETAILS = "DETAILS";

	
	/**
	 * With an empty list the loop is skipped and the table holds only the summary rows, all with
	 * zero totals.
	 */
	public static TelbetixTable build(List<Trace> traces, String telbetixTableName) {

		TelbetixTable telbetixTable = new TelbetixTableImpl();
		
		Service service = new Service();
		service.setTitolo1(telbetixTableName);
		telbetixTable.setService(service);
		telbetixTable.getColumnsMap().putAll(createColumnsMap());
	
		// This starting row is never added to the table. Its missing REQUEST_NUMBER and FUN_NUMBER
		// force both change branches on the first trace, and calculateDiffs ignores it.
		Row row = new Row(new LinkedHashMap<>());
		// -1 means no TOTALREQ row has been seen for the current request, so
		// calculateExtraRequestDuration leaves the totals unchanged.
		int lastRequestRowIndex = -1;
		int funRequestDuration = 0;			//Aggregate of all funs duration for a single REQUEST
		
		int totWebupWebupFuns = 0;			//Total sum of only WEBUP funs duration
		int totWebupProviderFuns = 0;		//Total sum of WEBUP and PROVIDER funs duration
		int totProviderProviderFuns = 0;	//Total sum of only PROVIDER funs duration
		
		int totWebupAs400Funs = 0;			//Total sum of WEBUP and AS400 funs duration
		int totProviderAs400Funs = 0;		//Total sum of PROVIDER and AS400 funs duration
		int totAs400As400Funs = 0;			//Total sum of only AS400 funs duration
		
		int totExtraRequestDuration = 0;	//Total sum of extra REQUEST duration
		
		for (Trace trace : traces) {				
				
			// Once a row exists, a trace with a null request number is never treated as a request
			// change.
			if(row.get(REQUEST_NUMBER) == null || (trace.getRequestNumber() != null && (!trace.getRequestNumber().toString().equals(row.get(REQUEST_NUMBER).getCodice())))) {
				//request change
				totExtraRequestDuration = calculateExtraRequestDuration(telbetixTable, lastRequestRowIndex, totExtraRequestDuration, funRequestDuration);
				// The reset must follow the call above, because the previous request's fun sum is
				// needed before it is cleared.
				funRequestDuration = 0;
				lastRequestRowIndex = -1;
			}					
						
			// This test runs after the request test, so a request change always closes the old
			// request before a new row is started.
			if(row.get(FUN_NUMBER) == null || (trace.getFunNumber() != null && (!trace.getFunNumber().toString().equals(row.get(FUN_NUMBER).getCodice())))) {
				//fun change
				calculateDiffs(row);
				
				// The previous row's differences are computed just before it is replaced, since
				// nothing else revisits it.
				row = new Row(new LinkedHashMap<>());	//new row
				// The row is added before it is filled, so getRowCount() - 1 at the TOTALREQ
				// branch is this row's index.
				telbetixTable.addRow(row);
				
				row.putTelbetixObject(CODCONN, new TelbetixObject(";;" + trace.getCodConn()));
				row.putTelbetixObject(REQUEST_NUMBER, new TelbetixObject(";;" + trace.getRequestNumber()));
				// A null, zero or negative fun number is shown as an empty cell.
				row.putTelbetixObject(FUN_NUMBER, new TelbetixObject(";;" + (trace.getFunNumber() != null && trace.getFunNumber().longValue() > 0L ? trace.getFunNumber() : "")));
				// Session and fun id cells are only written when non-empty; otherwise the cell
				// stays absent.
				if(!StringUtils.isEmpty(trace.getSessionId())) {
					row.putTelbetixObject(SESSION_ID, new TelbetixObject(";;" + trace.getSessionId()));
				}
				if(!StringUtils.isEmpty(trace.getFunId())) {
					row.putTelbetixObject(FUN_ID, new TelbetixObject(";;" + trace.getFunId()));
				}
				row.putTelbetixObject(DETAILS, new TelbetixObject(";;" + trace.getDetails()));				
			}
			
			if("TOTALFUN".equals(trace.getFragment())) {
				// Enum.valueOf throws on a source name that MonitorSource lacks, or on a null
				// source, which aborts the whole build.
				switch (MonitorSource.valueOf(trace.getSource())) {
				case WEBUP:
					row.putTelbetixObject(FUN_DURATION_WEBUP, new TelbetixObject("NR;;" + trace.getDuration()));
					// Only WEBUP durations feed the request's fun sum. For example, two funs of
					// 120 and 80 in one request give 200. The sum is narrowed to int.
					funRequestDuration = (int) (funRequestDuration + trace.getDuration());		//request duration is sum of all durations of funs of same request
					// The fun id picks the bucket: empty counts as WEBUP only, a leading "I" as
					// WEBUP and PROVIDER, and anything else as WEBUP and AS400.
					if(StringUtils.isEmpty(trace.getFunId())) {
						totWebupWebupFuns = (int) (totWebupWebupFuns + trace.getDuration());	//fun WEBUP ONLY
					}
					else if(trace.getFunId().startsWith("I")) {
						totWebupProviderFuns = (int) (totWebupProviderFuns + trace.getDuration());	//fun WEBUP and PROVIDER
					}
					else {
						totWebupAs400Funs = (int) (totWebupAs400Funs + trace.getDuration());		//fun WEBUP and AS400
					}
					break;
				case PROVIDER:
					row.putTelbetixObject(FUN_DURATION_PROVIDER, new TelbetixObject("NR;;" + trace.getDuration()));
					// PROVIDER traces with an empty fun id still fill their cell but add to no
					// total.
					if(StringUtils.isEmpty(trace.getFunId())) {
						//fun WEBUP ONLY
					}
					else if(trace.getFunId().startsWith("I")) {
						totProviderProviderFuns = (int) (totProviderProviderFuns + trace.getDuration());	//fun PROVIDER ONLY
					}
					else {
						totProviderAs400Funs = (int) (totProviderAs400Funs + trace.getDuration());			//fun PROVIDER and AS400
					}
					break;
				case AS400:
					row.putTelbetixObject(FUN_DURATION_AS400, new TelbetixObject("NR;;" + trace.getDuration()));
					// Only AS400 traces whose fun id is non-empty and lacks a leading "I" add to
					// the AS400 total.
					if(StringUtils.isEmpty(trace.getFunId())) {
						//fun WEBUP ONLY
					}
					else if(trace.getFunId().startsWith("I")) {
						//fun PROVIDER ONLY
					}
					else {
						totAs400As400Funs = (int) (totAs400As400Funs + trace.getDuration());		//fun AS400 ONLY
					}
					break;
				default:
					break;
				}
			}			
			if("TOTALREQ".equals(trace.getFragment())) {
				// The raw request total is stored on the current fun row. When the request closes,
				// calculateExtraRequestDuration replaces it with the extra value.
				row.putTelbetixObject(EXTRA_REQ_DURATION_WEBUP, new TelbetixObject("NR;;" + trace.getDuration()));
				// A later TOTALREQ in the same request moves this index, so only the last one is
				// recalculated.
				lastRequestRowIndex = telbetixTable.getRowCount() - 1;								//keep last REQUEST row to recalculate
			}
		}

		// The last fun row gets its differences here, because no further fun change will trigger
		// them.
		calculateDiffs(row);
		
		//recalculate lastREQ row			
		totExtraRequestDuration = calculateExtraRequestDuration(telbetixTable, lastRequestRowIndex, totExtraRequestDuration, funRequestDuration);
		
		//empty row
		row = new Row(new LinkedHashMap<>());	//new row
		// A blank separator row before the totals.
		telbetixTable.addRow(row);
				
		//total extra WEBUP
		row = new Row(new LinkedHashMap<>());	//new row
		telbetixTable.addRow(row);
						
		// The summary rows use the REQUEST_NUMBER or FUN_NUMBER column as their label.
		row.putTelbetixObject(REQUEST_NUMBER, new TelbetixObject(";;TOTAL WEBUP REQUESTS"));					
		row.putTelbetixObject(EXTRA_REQ_DURATION_WEBUP, new TelbetixObject("NR;;" + totExtraRequestDuration));
		// The WEBUP total is the sum of all three WEBUP buckets. For example, 200 + 300 + 500
		// gives 1000.
		row.putTelbetixObject(FUN_DURATION_WEBUP, new TelbetixObject("NR;;" + (totWebupWebupFuns + totWebupProviderFuns + totWebupAs400Funs)));	//total WEBUP
				
		//empty row
		row = new Row(new LinkedHashMap<>());	//new row
		telbetixTable.addRow(row);
				
		//ONLY WEBUP FUNS
		row = new Row(new LinkedHashMap<>());	//new row
		telbetixTable.addRow(row);
				
		row.putTelbetixObject(FUN_NUMBER, new TelbetixObject(";;TOTAL ONLY WEBUP FUNS"));					
		row.putTelbetixObject(FUN_DURATION_WEBUP, new TelbetixObject("NR;;" + totWebupWebupFuns));
		
		//ONLY PROVIDER FUNS
		row = new Row(new LinkedHashMap<>());	//new row
		telbetixTable.addRow(row);
		
		row.putTelbetixObject(FUN_NUMBER, new TelbetixObject(";;TOTAL ONLY PROVIDER FUNS"));					
		row.putTelbetixObject(FUN_DURATION_WEBUP, new TelbetixObject("NR;;" + totWebupProviderFuns));
		row.putTelbetixObject(FUN_DURATION_PROVIDER, new TelbetixObject("NR;;" + totProviderProviderFuns));
		// Both cells were just written from int totals, so getBigdecimalValue returns non-null
		// values here. With 300 and 250 the difference is 50.
		row.putTelbetixObject(DIFF_WEBUP_PROVIDER, new TelbetixObject("NR;;" + getBigdecimalValue(row, FUN_DURATION_WEBUP).subtract(getBigdecimalValue(row, FUN_DURATION_PROVIDER))));		//diff
		
		//AS400 FUNS
		row = new Row(new LinkedHashMap<>());	//new row
		telbetixTable.addRow(row);
		
		row.putTelbetixObject(FUN_NUMBER, new TelbetixObject(";;TOTAL AS400 FUNS"));					
		row.putTelbetixObject(FUN_DURATION_WEBUP, new TelbetixObject("NR;;" + totWebupAs400Funs));
		row.putTelbetixObject(FUN_DURATION_PROVIDER, new TelbetixObject("NR;;" + totProviderAs400Funs));
		row.putTelbetixObject(FUN_DURATION_AS400, new TelbetixObject("NR;;" + totAs400As400Funs));
		row.putTelbetixObject(DIFF_WEBUP_PROVIDER, new TelbetixObject("NR;;" + getBigdecimalValue(row, FUN_DURATION_WEBUP).subtract(getBigdecimalValue(row, FUN_DURATION_PROVIDER))));			//diff
		// With PROVIDER 400 and AS400 350, DIFF_PROVIDER_AS400 is 50.
		row.putTelbetixObject(DIFF_PROVIDER_AS400, new TelbetixObject("NR;;" + getBigdecimalValue(row, FUN_DURATION_PROVIDER).subtract(getBigdecimalValue(row, FUN_DURATION_AS400))));	//diff
		
		return telbetixTable;
	}
	
	/**
	 * Recalculate last REQUEST row
	 */
	private static int calculateExtraRequestDuration(TelbetixTable telbetixTable, int lastRequestRowIndex,	int totExtraRequestDuration, int funRequestDuration) {
		LOGGER.info("Calculate extra request duration for row " + lastRequestRowIndex);
		// When the request had no TOTALREQ trace, its fun sum is discarded and the running total
		// is returned unchanged.
		if(lastRequestRowIndex != -1) {

			Row lastRequestRow = telbetixTable.getRows().get(lastRequestRowIndex);
			BigDecimal totalRequestDuration = getBigdecimalValue(lastRequestRow, EXTRA_REQ_DURATION_WEBUP);
			// For a TOTALREQ of 500 and WEBUP funs of 120 and 80, the extra duration is 500 - 200
			// = 300.
			BigDecimal extraRequestDuration = totalRequestDuration.subtract(new BigDecimal(funRequestDuration));
			lastRequestRow.putTelbetixObject(EXTRA_REQ_DURATION_WEBUP, new TelbetixObject("NR;;" + extraRequestDuration));
			// intValue drops any fraction and wraps on overflow when the value is added to the
			// running total.
			totExtraRequestDuration = totExtraRequestDuration + extraRequestDuration.intValue();
		}
		return totExtraRequestDuration;
	}
	
	/**
	 * Rows without a fun number, such as the starting row, get no differences. Each difference is
	 * written only when both operands are present. For example, WEBUP 200 and PROVIDER 150 give
	 * 50, and a missing AS400 cell leaves DIFF_PROVIDER_AS400 empty.
	 */
	private static void calculateDiffs(Row row) {
		if(row.get(FUN_NUMBER) != null) {
			
			BigDecimal durationWebup = getBigdecimalValue(row, FUN_DURATION_WEBUP);
			BigDecimal durationProvider = getBigdecimalValue(row, FUN_DURATION_PROVIDER);
			BigDecimal durationAs400 = getBigdecimalValue(row, FUN_DURATION_AS400);
			
			if(durationWebup != null && durationProvider != null) {
				row.putTelbetixObject(DIFF_WEBUP_PROVIDER, new TelbetixObject("NR;;" + durationWebup.subtract(durationProvider)));
			}
			if(durationProvider != null && durationAs400 != null) {
				row.putTelbetixObject(DIFF_PROVIDER_AS400, new TelbetixObject("NR;;" + durationProvider.subtract(durationAs400)));
			}	
		}
	}

	/**
	 * Returns null when the cell is absent or its codice is empty, so callers must check for null
	 * unless they wrote the cell themselves.
	 */
	private static BigDecimal getBigdecimalValue(Row row, String column) {
		BigDecimal value = null;
		if(row.get(column) != null && !StringUtils.isEmpty(row.get(column).getCodice())) {
			value = row.get(column).asNumber();
		}
		return value;
	}
	
	/**
	 * The LinkedHashMap keeps insertion order, so the columns appear in the order they are put
	 * here. Each column takes its own name as text and the same setLun value of "30".
	 */
	private static Map<String, Column> createColumnsMap() {
		
		Map<String, Column> map = new LinkedHashMap<>();
		
		Column codConn = new Column(CODCONN);
		codConn.setText(CODCONN);
		codConn.setLun("30");
		map.put(CODCONN, codConn);
		
		Column requestNumber = new Column(REQUEST_NUMBER);
		requestNumber.setText(REQUEST_NUMBER);
		requestNumber.setLun("30");
		map.put(REQUEST_NUMBER, requestNumber);

		Column funNumber = new Column(FUN_NUMBER);
		funNumber.setText(FUN_NUMBER);
		funNumber.setLun("30");
		map.put(FUN_NUMBER, funNumber);
		
		Column sessionId = new Column(SESSION_ID);
		sessionId.setText(SESSION_ID);
		sessionId.setLun("30");
		map.put(SESSION_ID, sessionId);

		Column funId = new Column(FUN_ID);
		funId.setText(FUN_ID);
		funId.setLun("30");
		map.put(FUN_ID, funId);
		
		Column extraReqDurationWebup = new Column(EXTRA_REQ_DURATION_WEBUP);
		extraReqDurationWebup.setText(EXTRA_REQ_DURATION_WEBUP);
		extraReqDurationWebup.setLun("30");
		map.put(EXTRA_REQ_DURATION_WEBUP, extraReqDurationWebup);
		
		Column durationWebup = new Column(FUN_DURATION_WEBUP);
		durationWebup.setText(FUN_DURATION_WEBUP);
		durationWebup.setLun("30");
		map.put(FUN_DURATION_WEBUP, durationWebup);
		
		Column durationProvider = new Column(FUN_DURATION_PROVIDER);
		durationProvider.setText(FUN_DURATION_PROVIDER);
		durationProvider.setLun("30");
		map.put(FUN_DURATION_PROVIDER, durationProvider);
		
		Column durationAs400 = new Column(FUN_DURATION_AS400);
		durationAs400.setText(FUN_DURATION_AS400);
		durationAs400.setLun("30");
		map.put(FUN_DURATION_AS400, durationAs400);
		
		Column diffWebupProvider = new Column(DIFF_WEBUP_PROVIDER);
		diffWebupProvider.setText(DIFF_WEBUP_PROVIDER);
		diffWebupProvider.setLun("30");
		map.put(DIFF_WEBUP_PROVIDER, diffWebupProvider);
		
		Column diffProviderAs400 = new Column(DIFF_PROVIDER_AS400);
		diffProviderAs400.setText(DIFF_PROVIDER_AS400);
		diffProviderAs400.setLun("30");
		map.put(DIFF_PROVIDER_AS400, diffProviderAs400);
		
		Column details = new Column(DETAILS);
		details.setText(DETAILS);
		details.setLun("30");
		map.put(DETAILS, details);
		
		return map;
	}
}
