package com.telbetix.monitor;

import com.telbetix.persistentmonitor.Trace;

import it.zenviro.transformer.Service;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.TelbetixTableImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Groups traces by FUN text and builds one row per distinct FUN, with its occurrence count and
 * request numbers; an empty trace list gives a table with columns and no rows.
 */
public class FunRankingReportBuilder {
	private static final Logger LOGGER = LoggerFactory.getLogger(TracesElabReportBuilder.class);

	private static final String DETAILS = "DETAILS";
	private static final String FUN_OCCURENCES = "FUN_OCCURENCES";
	private static final String REQUESTS_NUMBER = "REQUESTS_NUMBER";

	public static TelbetixTable build(List<Trace> traces, String telbetixTableName) {
		TelbetixTable telbetixTable = new TelbetixTableImpl();
		Service service = new Service();
		service.setTitolo1(telbetixTableName);
		telbetixTable.setService(service);
		telbetixTable.getColumnsMap().putAll(createColumnsMap());
		Row row = new Row(new LinkedHashMap<>());
		// creo una mappa con le occorrenze di funs uguali tra di loro
		Map<String, ArrayList<Long>> funs = new HashMap<>();
		// The non-greedy pattern removes each span from "ID" to the first "})", so FUNs that
		// differ only in that ID fall into the same group.
		for (Trace trace : traces) {
			// rimuovo l'ID dal dettaglio della fun
			String funNoID = trace.getDetails().replaceAll("ID(.*?)}\\)", "");

			// per ogni fun raccolgo i requestNumbers (che mi servono per
			// presentare tutte le tracce della fun)
			ArrayList<Long> funRequests = new ArrayList<Long>();
			if (!funs.containsKey(funNoID)) {
				funRequests.add(trace.getRequestNumber());
				funs.put(funNoID, funRequests);
			} else {
				funRequests = funs.get(funNoID);
				funRequests.add(trace.getRequestNumber());
				funs.put(funNoID, funRequests);
			}
		}

		// per ogni elemento della mappa dei fun con tutti i requests numbers delle loro
		// tracce
		for (Map.Entry<String, ArrayList<Long>> entry : funs.entrySet()) {
			// FUN_OCCURENCES counts every trace, repeated request numbers included; only
			// REQUESTS_NUMBER is deduplicated, so a FUN traced three times in request 7 shows 3
			// and "7".
			List<Long> requestsNumber = entry.getValue();
			row = new Row(new LinkedHashMap<>());
			telbetixTable.addRow(row);
			// inserisco il fun
			row.putTelbetixObject(DETAILS, new TelbetixObject(";;" + entry.getKey()));
			// numero di occorrenze della fun
			row.putTelbetixObject(FUN_OCCURENCES, new TelbetixObject(";;" + requestsNumber.size()));

			// rimuovo eventuali numeri di richiesta ripetuti
			requestsNumber = requestsNumber.stream().distinct().collect(Collectors.toList());

			// join di tutti i requests numbers della fun ed inserisco tutto in una colonna
			String requestsNumberColumn = StringUtils.join(requestsNumber, ",");
			row.putTelbetixObject(REQUESTS_NUMBER, new TelbetixObject(";;" + requestsNumberColumn));
		}

		// Sorting fixes the row order, which HashMap iteration leaves unspecified: first by
		// occurrence count, then by FUN text.
		String[] sorter = { FUN_OCCURENCES, DETAILS };
		telbetixTable.sortBy(sorter);

		return telbetixTable;
	}

	/**
	 * A LinkedHashMap keeps the columns in the order DETAILS, FUN_OCCURENCES, REQUESTS_NUMBER.
	 */
	private static Map<String, Column> createColumnsMap() {
		Map<String, Column> map = new LinkedHashMap<>();
		Column details = new Column(DETAILS);
		details.setText(DETAILS);
		details.setLun("30");
		map.put(DETAILS, details);
		Column funOccurences = new Column(FUN_OCCURENCES);
		funOccurences.setText(FUN_OCCURENCES);
		funOccurences.setLun("30");
		map.put(FUN_OCCURENCES, funOccurences);
		Column requestsNumber = new Column(REQUESTS_NUMBER);
		requestsNumber.setText(REQUESTS_NUMBER);
		requestsNumber.setLun("30");
		map.put(REQUESTS_NUMBER, requestsNumber);

		return map;
	}
}
