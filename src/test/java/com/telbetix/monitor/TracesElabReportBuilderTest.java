package com.telbetix.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.telbetix.persistentmonitor.Trace;

import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The elaborated report of the session monitor: per FUN the differences between the layers, per
 * request the time spent outside the FUNs, and the totals by layer chain.
 */
class TracesElabReportBuilderTest {

	/**
	 * Every trace is on connection C1 and in request 1 unless the test changes it.
	 */
	private static Trace trace(MonitorSource source, String fragment, long funNumber, String funId, long duration) {
		Trace trace = new Trace();
		trace.setCodConn("C1");
		trace.setRequestNumber(1L);
		trace.setFunNumber(funNumber);
		trace.setSource(source.name());
		trace.setFragment(fragment);
		trace.setFunId(funId);
		trace.setDuration(duration);
		trace.setDetails("F(EXB;X;Y)");
		return trace;
	}

	private static String value(Row row, String column) {
		// null when the row has no such column.
		return row.get(column) == null ? null : row.get(column).getCodice();
	}

	@Test
	void layersAreComparedPerFunAndTotalledByChain() {
		// in the logical order of the monitor: request, FUN number
		TelbetixTable table = TracesElabReportBuilder.build(List.of(
				trace(MonitorSource.WEBUP, "TOTALREQ", 0, null, 200),
				trace(MonitorSource.WEBUP, "TOTALFUN", 1, "I0001", 100),
				trace(MonitorSource.PROVIDER, "TOTALFUN", 1, "I0001", 70),
				trace(MonitorSource.WEBUP, "TOTALFUN", 2, "0000000000042", 50),
				trace(MonitorSource.PROVIDER, "TOTALFUN", 2, "0000000000042", 40),
				trace(MonitorSource.AS400, "TOTALFUN", 2, "0000000000042", 25)), "layersTracesElab");

		List<Row> rows = table.getRows();
		// Time outside the FUNs: 200 for the request minus 100 and 50 for its two FUNs gives 50.
		assertEquals("50", value(rows.get(0), "EXTRA_REQ_DURATION_WEBUP"));
		// FUN 1: 100 at WEBUP minus 70 at PROVIDER.
		assertEquals("30", value(rows.get(1), "DIFF_WEBUP_PROVIDER"));
		// FUN 2: 50 - 40 = 10, and 40 - 25 = 15 from PROVIDER to AS400.
		assertEquals("10", value(rows.get(2), "DIFF_WEBUP_PROVIDER"));
		assertEquals("15", value(rows.get(2), "DIFF_PROVIDER_AS400"));
		// totals: all requests, then the FUNs that stop at the provider and those that reach AS400
		assertEquals("50", value(rows.get(4), "EXTRA_REQ_DURATION_WEBUP"));
		// 100 + 50, both FUNs together.
		assertEquals("150", value(rows.get(4), "FUN_DURATION_WEBUP"));
		// Only FUN 1 stops at the provider, so the total of that chain is its own 30.
		assertEquals("30", value(rows.get(7), "DIFF_WEBUP_PROVIDER"));
		// Only FUN 2 reaches AS400, so this total is its 25.
		assertEquals("25", value(rows.get(8), "FUN_DURATION_AS400"));
	}

	@Test
	void aRequestWithoutItsTotalLeavesTheTimeOutsideTheFunsOfTheRequestBefore() {
		Trace next = trace(MonitorSource.WEBUP, "TOTALFUN", 2, null, 30);
		next.setRequestNumber(2L);
		TelbetixTable table = TracesElabReportBuilder.build(List.of(
				trace(MonitorSource.WEBUP, "TOTALREQ", 0, null, 200),
				trace(MonitorSource.WEBUP, "TOTALFUN", 1, null, 100), next), "layersTracesElab");

		List<Row> rows = table.getRows();
		// Request 2 has no TOTALREQ, so its FUN's 30 is not taken from request 1: 200 - 100 = 100.
		assertEquals("100", value(rows.get(0), "EXTRA_REQ_DURATION_WEBUP"));
		assertEquals("100", value(rows.get(4), "EXTRA_REQ_DURATION_WEBUP"));
	}
}
