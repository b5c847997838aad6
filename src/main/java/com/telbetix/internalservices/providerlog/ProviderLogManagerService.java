/*
 * Queries the provider's remote log-search REST endpoint for finished FUN_EXECUTION events and
 * turns the results into a table. listAll reads the IDFUN and SESIDAS parameters, with "*" passed
 * as the default value, and builds the search URL from the provider base URL. That base URL comes
 * from the current session or from the WebUP configuration. The call uses a fresh JAX-RS client,
 * and the JSON body is parsed with JSON-B. buildTelbetixTable then declares a fixed set of columns
 * and adds one row per returned record, turning the epoch-millisecond timestamp into a local
 * date-time text. A reply other than 200 raises a RuntimeException, so no table is built in that
 * case.
 */
package com.telbetix.internalservices.providerlog;

import com.telbetix.connection.loocupserver.CurrentSession;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.internalservices.InternalServicesUtils;
import com.telbetix.qylog.pojo.QylogLogRecord;
import com.telbetix.qylog.pojo.QylogLogSearchResult;
import com.telbetix.service.Function;
import com.telbetix.service.FunctionDescription;
import com.telbetix.service.Service;
import com.telbetix.service.ServiceDescription;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.webup.config.WebUPConfig;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.TelbetixTableImpl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.enterprise.inject.Instance;
import javax.inject.Inject;
import javax.json.bind.Jsonb;
import javax.json.bind.JsonbBuilder;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.Response;

import org.apache.commons.collections4.ListUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ServiceDescription("Gestore del log del provider (intefacciando specifiche api rest)")
@Service("JA_00_44")
public class ProviderLogManagerService {

	/**
	 * The first %s takes the base URL and the other two take the encoded funId and sessionId;
	 * those values sit inside single quotes, which is why encodeFilterValue escapes quotes and
	 * backslashes before URL-encoding.
	 */
	private static final String QYLOG_URL_TEMPLATE = "%s/qylog/logs/search?archive=EVENTS&filter=event.type==\'FUN_EXECUTION\';event.funId==\'%s\';event.sessionId==\'%s\';event.status==\'end\'";

	private static final String LOGGER_COLUMN_CODE = "LOGGER";

	private static final String DTIME_COLUMN_CODE = "DTIME";

	private static final String LOGLEV_COLUMN_CODE = "LOGLEV";

	private static final String THREAD_COLUMN_CODE = "THREAD";

	private static final String SESID_COLUMN_CODE = "SESID";

	private static final String SERVER_COLUMN_CODE = "SERVER";

	private static final String USRPRF_COLUMN_CODE = "USRPRF";

	private static final String ENV_COLUMN_CODE = "ENV";

	private static final String SRVSESID_COLUMN_CODE = "SRVSESID";

	private static final String LEV_COLUMN_CODE = "LEV";

	private static final String NUMRICH_COLUMN_CODE = "NUMRICH";

	private static final String TESE_COLUMN_CODE = "TESE";

	private static final String WTIME_COLUMN_CODE = "WTIME";

	private static final String SIZE_COLUMN_CODE = "SIZE";

	private static final String IDFUN_COLUMN_CODE = "IDFUN";

	private static final String NUMSES_COLUMN_CODE = "NUMSES";

	private static final String FUN_COLUMN_CODE = "FUN";

	private static final Logger LOGGER = LoggerFactory.getLogger(ProviderLogManagerService.class);

	/**
	 * Read through getLoocupSession whenever needed; with no instance, the URL falls back to the
	 * WebUP configuration and the Authorization header is sent empty.
	 */
	@Inject
	@CurrentSession
	private Instance<LoocupSession> loocupSessionInstance;

	@Inject
	private WebUPConfig webUpConfig;

	@FunctionDescription("Ritorna i tempi delle fun")
	@Function("REA.TFUN")
	public TelbetixTable listAll(FUN f) {
		// A failed HTTP call propagates as an exception from here, so the caller never receives a
		// partial table.
		QylogLogSearchResult qylogLogSearchResult = callProviderQylogWS(f);
		return buildTelbetixTable(qylogLogSearchResult);
	}

	private TelbetixTable buildTelbetixTable(QylogLogSearchResult qylogLogSearchResult) {
		TelbetixTable telbetixTable = new TelbetixTableImpl();

		// The columns are set before any row, so a null or empty search result still yields a
		// table with the full header.
		telbetixTable.getColumnsMap().putAll(createColumnsMap());

		// Both a null result and a null results list end in a header-only table, the latter
		// through ListUtils.emptyIfNull.
		if (qylogLogSearchResult != null) {
			for (QylogLogRecord qylogLogRecord : ListUtils.emptyIfNull(qylogLogSearchResult.getResults())) {

				// Only nine of the declared columns are filled here; SESID, SERVER, USRPRF, ENV,
				// LEV, NUMRICH, WTIME and SIZE get no value in these rows.
				Map<String, TelbetixObject> row = new LinkedHashMap<>();
				// Concatenating with "" turns a missing field into the text "null" instead of
				// failing.
				row.put(FUN_COLUMN_CODE, new TelbetixObject("J1", FUN_COLUMN_CODE, "" + qylogLogRecord.getFields().get("event.fun")));
				row.put(LOGGER_COLUMN_CODE, new TelbetixObject("", "", "FUN_EXECUTION"));
				row.put(LOGLEV_COLUMN_CODE, new TelbetixObject("", "", "" + qylogLogRecord.getFields().get("level")));
				row.put(THREAD_COLUMN_CODE, new TelbetixObject("", "", "" + qylogLogRecord.getFields().get("thread_name")));
				row.put(SRVSESID_COLUMN_CODE, new TelbetixObject("", "", "" + qylogLogRecord.getFields().get("event.sessionId")));
				// NUMSES shows the same event.sessionId value as SRVSESID.
				row.put(NUMSES_COLUMN_CODE, new TelbetixObject("", "", "" + qylogLogRecord.getFields().get("event.sessionId")));
				row.put(IDFUN_COLUMN_CODE, new TelbetixObject("", "", "" + qylogLogRecord.getFields().get("event.funId")));
				row.put(TESE_COLUMN_CODE, new TelbetixObject("NR", "", "" + qylogLogRecord.getFields().get("event.elapsed")));
				// getJ1Timestamp returns null for a non-numeric field, and the concatenation then
				// stores the text "null".
				row.put(DTIME_COLUMN_CODE, new TelbetixObject("J1", "TIMESTAMP",
						"" + getJ1Timestamp("" + qylogLogRecord.getFields().get("event.timestamp"))));

				telbetixTable.addRow(row);
			}
		}

		return telbetixTable;
	}

	private QylogLogSearchResult callProviderQylogWS(FUN f) {
		String funId = InternalServicesUtils.getParametroParamValue(f, IDFUN_COLUMN_CODE, "*");
		String sesId = InternalServicesUtils.getParametroParamValue(f, "SESIDAS", "*");

		// The provider base URL comes from the current session when there is one, otherwise from
		// the advanced WebUP configuration; a closing '/' of it is dropped, since the template adds one.
		String url = String.format(QYLOG_URL_TEMPLATE,
				StringUtils.removeEnd(getLoocupSession() != null ? getLoocupSession().getTelbetixProvider()
						: webUpConfig.getConfig().getAdvancedConfiguration().getTelbetixProvider(), "/"),
				encodeFilterValue(funId), encodeFilterValue(sesId));

		// One client per call: the response is closed in the inner finally and the client in the
		// outer one, on both the success and the error path.
		Client client = getClient();
		try {
			WebTarget myResource = client.target(url);
			Invocation.Builder request = myResource.request();
			// The session's connection code is sent as the Authorization header; without a session
			// the header is an empty string.
			request.header("Authorization", getLoocupSession() != null ? getLoocupSession().getConnectionCode() : "");
			LOGGER.info("Calling url: " + url);
			Response response = request.get();

			try {
				// Only status 200 counts as success; any other code, including other 2xx codes,
				// throws with the URL and status in the message.
				if (response.getStatus() == Response.Status.OK.getStatusCode()) {
					String entityString = response.readEntity(String.class);
					LOGGER.info("Qylog response: " + entityString);
					Jsonb jsonb = JsonbBuilder.create();
					QylogLogSearchResult qylogLogSearchResult = jsonb.fromJson(entityString, QylogLogSearchResult.class);
					LOGGER.info("Qylog log search result: " + qylogLogSearchResult);
					return qylogLogSearchResult;
				} else {
					throw new RuntimeException("Error getting url: " + url + " with status " + response.getStatus());
				}
			} finally {
				response.close();
			}
		} finally {
			client.close();
		}
	}

	/**
	 * The LinkedHashMap keeps insertion order, so the table shows its columns in the order they
	 * are created here.
	 */
	private Map<String, Column> createColumnsMap() {
		Map<String, Column> map = new LinkedHashMap<>();
		InternalServicesUtils.createColumn(map, LOGGER_COLUMN_CODE, "Logger", "30", "", "");
		InternalServicesUtils.createColumn(map, DTIME_COLUMN_CODE, "Data", "30", "J1TIMESTAMP", "");
		InternalServicesUtils.createColumn(map, LOGLEV_COLUMN_CODE, "Livello Log", "10", "", "");
		InternalServicesUtils.createColumn(map, THREAD_COLUMN_CODE, "Thread", "40", "", "");
		InternalServicesUtils.createColumn(map, SESID_COLUMN_CODE, "SesID", "30", "", "");
		InternalServicesUtils.createColumn(map, SERVER_COLUMN_CODE, "Server", "30", "", "");
		InternalServicesUtils.createColumn(map, USRPRF_COLUMN_CODE, "User", "30", "OJ*USRPRF", "");
		InternalServicesUtils.createColumn(map, ENV_COLUMN_CODE, "Env", "10", "", "");
		InternalServicesUtils.createColumn(map, SRVSESID_COLUMN_CODE, "SrvSesID", "10", "", "");
		InternalServicesUtils.createColumn(map, LEV_COLUMN_CODE, "LogID", "10", "", "");
		InternalServicesUtils.createColumn(map, NUMRICH_COLUMN_CODE, "Num. Richiesta", "30", "", "");
		InternalServicesUtils.createColumn(map, TESE_COLUMN_CODE, "T. esecuz. ms", "30", "NR", "");
		InternalServicesUtils.createColumn(map, WTIME_COLUMN_CODE, "T. wait. ms", "30", "NR", "");
		InternalServicesUtils.createColumn(map, SIZE_COLUMN_CODE, "Lung. ris.", "10", "NR", "");
		InternalServicesUtils.createColumn(map, IDFUN_COLUMN_CODE, "ID Fun", "20", "", "");
		InternalServicesUtils.createColumn(map, NUMSES_COLUMN_CODE, "Num.Ses.", "10", "", "");
		InternalServicesUtils.createColumn(map, FUN_COLUMN_CODE, "Fun", "1024", "J1FUN", "");

		return map;
	}

	/**
	 * Returns null when no session instance was injected, which both the URL choice and the
	 * Authorization header check for.
	 */
	private LoocupSession getLoocupSession() {
		if (loocupSessionInstance != null) {
			return loocupSessionInstance.get();
		}
		return null;
	}

	private Client getClient() {
		return ClientBuilder.newClient();
	}

	/**
	 * Backslashes are doubled before quotes are escaped, or the backslash added before a quote
	 * would be doubled too; for example a'b becomes a\'b and then a%5C%27b, while null stays null
	 * and String.format prints it as "null".
	 */
	private static String encodeFilterValue(String value) {
		if (value == null) {
			return null;
		}
		String escaped = value.replace("\\", "\\\\").replace("'", "\\'");
		try {
			// UTF-8 must be supported by every Java platform, so the catch is not expected to run.
			return URLEncoder.encode(escaped, StandardCharsets.UTF_8.name());
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The text is read as epoch milliseconds and formatted in the JVM default time zone; for
	 * example "0" gives "1970-01-01 00:00:00,000" under UTC, while any parse failure, such as the
	 * text "null", is swallowed and null returned.
	 */
	private String getJ1Timestamp(String timestamp) {
		String result = null;
		try {
			long millis = Long.parseLong(timestamp);
			result = LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), TimeZone.getDefault().toZoneId())
					.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss,SSS"));
		} catch (Exception e) {
		}

		return result;
	}
}
