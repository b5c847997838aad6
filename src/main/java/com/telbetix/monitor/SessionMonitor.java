/*
 * Records timing traces for one web session while monitoring is on and turns the stored traces
 * into an Excel report that the user can download. The three trace overloads (fun calls, HTTP
 * requests, JSF lifecycle phases) each build a Trace and save it through TraceDAO. Recovery calls
 * the provider and AS400 monitor funs through the service gateway, deletes the connection's
 * earlier provider and AS400 traces and stores new ones, linking each row to a WEBUP trace by
 * connection code plus fun id. Report generation filters the stored traces into several tables,
 * exports them to a temp file and keeps that file in a field. downloadReportsFile streams the file
 * that generateReportsFile last stored, so generation must come first.
 */
package com.telbetix.monitor;

import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.connection.loocupserver.CurrentSession;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.event.MessageEvent;
import com.telbetix.fun.FunHelper;
import com.telbetix.persistentmonitor.Trace;
import com.telbetix.persistentmonitor.dao.TraceDAO;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;
import com.telbetix.user.LanguagesManager;
import com.telbetix.user.SessionManager;
import com.telbetix.util.TelbetixTableExcelExporter;

import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.webapp.telbetix.model.TelbetixObjectFormatter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.enterprise.context.SessionScoped;
import javax.enterprise.event.Event;
import javax.enterprise.inject.Instance;
import javax.faces.context.FacesContext;
import javax.faces.event.PhaseId;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.time.DateUtils;
import org.apache.commons.lang3.StringUtils;
import org.primefaces.component.lifecycle.PhaseInfo;
import org.primefaces.model.DefaultStreamedContent;
import org.primefaces.model.StreamedContent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Deals with trace info during monitor sessions.
 *
 */
@Named
@SessionScoped
public class SessionMonitor implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger(SessionMonitor.class);

	/**
	 * Age in days passed to removeOlderThan each time monitoring is toggled, in either direction.
	 */
	private static final int CLEAR_DAYS_PERSISTENCE = 3;

	/**
	 * Joins connection code and fun id into the keys of the webupFuns lookup map; codConn "ABC"
	 * with fun id "0000000000042" gives the key "ABC 0000000000042".
	 */
	private static final String FUN_ID_SEPARATOR = " ";

	/**
	 * Phase names in PhaseId.VALUES order, so getPhaseName can index this list by the phase number
	 * that PhaseInfo reports.
	 */
	private static final List<String> LICECYCLE_PHASES = PhaseId.VALUES.stream().map(phase -> phase.getName())
			.collect(Collectors.toList());

	@Inject
	private TelbetixServiceGateway telbetixServiceGateway;

	@Inject
	private Event<MessageEvent> msgEvent;

	@Inject
	private LanguagesManager lm;

	@Inject
	private TraceDAO traceDAO;

	/**
	 * Resolved on each call through Instance, so every lookup gets the LoocupSession bound to the
	 * current session.
	 */
	@Inject
	@CurrentSession
	private Instance<LoocupSession> loocupSessionInstance;

	@Inject
	private TelbetixObjectFormatter formatter;

	@Inject
	private ServletContext servletContext;

	/**
	 * Off by default; every trace overload and recoverProviderAndAs400Traces return without effect
	 * until toggleSessionMonitoring turns it on.
	 */
	private boolean sessionMonitoring = Boolean.FALSE;

	/**
	 * Set by generateReportsFile and read by downloadReportsFile; null until the first generation
	 * in this session.
	 */
	private File sessionTempFile;

	private File allSessionsTempFile;

	/**
	 * Per-session request counter starting at 0, so the first incrementRequestNumber returns 1;
	 * volatile so threads read the latest stored value.
	 */
	private volatile Long requestNumber = 0L;

	public LoocupSession getLoocupSession() {
		// Null only when no Instance was injected; otherwise the Instance is resolved on every
		// call.
		return loocupSessionInstance != null ? loocupSessionInstance.get() : null;
	}

	public String getCodConn() {
		// Falls back to an empty code, for which recoverProviderAndAs400TracesByCodConn does
		// nothing at all.
		return getLoocupSession() != null ? getLoocupSession().getLoggableSessionCode() : "";
	}

	/**
	 * WebUp fun trace: from connector inside section. It includes authentication.
	 *
	 * @param funRequested
	 */
	public void trace(SessionManager.FunRequested funRequested) {
		if (this.isSessionMonitoring()) {
			String fun = funRequested.getFunRequest().getFun();
			try {
				/*
				 * The funs called by the monitor itself are not traced.
				 */
				boolean isMonitorFunction = (fun != null && ((fun.startsWith("F(EXB;B£SER_86;LIS.LFU)")
						|| fun.startsWith("F(EXB;JA_00_44;REA.TFUN)")) && fun.contains("FROM(MONITOR)")));

				// A fun is skipped only when it starts with one of the two prefixes and also
				// contains the FROM(MONITOR) marker; a null fun counts as a normal fun.
				if (!isMonitorFunction) {
					LOGGER.info("Tracing fun " + fun);
					String sessionCode = getCodConn();
					Trace webupTrace = buildWebupTrace(sessionCode, funRequested);
					persistTrace(webupTrace);
				}
			} catch (Exception e) {
				// Errors from building or saving the trace are logged here and never reach the
				// caller.
				LOGGER.error("Error tracing fun: {}", fun, e);
			}
		}
	}

	/**
	 * HTTP request trace.
	 *
	 * @param httpRequest
	 * @param requestNumber
	 * @param startTime
	 * @param endTime
	 */
	public void trace(HttpServletRequest httpRequest, Long requestNumber, Instant startTime, Instant endTime) {
		if (this.isSessionMonitoring()) {
			String method = httpRequest.getMethod();
			// Each parameter is rendered as "name : [values]" and the parameters are joined by ",
			// "; for a=1&a=2&b=x this gives "a : [1, 2], b : [x]".
			String parameters = Collections.list(httpRequest.getParameterNames()).stream()
					.map(name -> name + " : " + Arrays.asList(httpRequest.getParameterValues(name)))
					.collect(Collectors.joining(", "));

			// The request number comes from the caller here; the other trace kinds read it from
			// the request attribute instead.
			Trace trace = buildRequestTrace(requestNumber, startTime, endTime, method, parameters);

			persistTrace(trace);
		}
	}

	/**
	 * Lifecycle phase trace, persisted only when the request number attribute is
	 * valued.
	 *
	 * @param phaseInfo
	 */
	public void trace(PhaseInfo phaseInfo) {
		if (this.isSessionMonitoring()) {
			Trace trace = buildPhaseInfoTrace(phaseInfo);

			// extractRequestNumber yields 0 when the request has no telbetix-req-uuid attribute,
			// so those phases are dropped instead of being stored.
			if (trace.getRequestNumber() != null && trace.getRequestNumber() > 0L) {
				persistTrace(trace);
			}
		}
	}

	/**
	 * Recovers only while monitoring is on; generateReportsFile runs the same recovery whether
	 * monitoring is on or off.
	 */
	public void recoverProviderAndAs400Traces() {
		if (this.isSessionMonitoring()) {
			String codConn = getCodConn();

			recoverProviderAndAs400TracesByCodConn(codConn);
		}
	}

	/**
	 * Works for the current connection only and stores the result in sessionTempFile for a later
	 * downloadReportsFile.
	 */
	public void generateReportsFile() {
		/* Calculate as400 and provider traces */
		String codConn = getCodConn();
		// Recovery deletes and rebuilds the provider and AS400 traces, so the query below reads
		// the newly rebuilt rows.
		recoverProviderAndAs400TracesByCodConn(codConn);

		/* Get session traces */
		List<Trace> sessionTraces = traceDAO.findByCodConnOrderByLogicalOrder(codConn);

		/* Generate file */
		sessionTempFile = generateReportsFile(false, sessionTraces);
	}

	/**
	 * Generates the reports file with the traces of all sessions.
	 */
	public void generateAllSessionsReportsFile() {
		// Reads traces of every connection code without running recovery first, so provider and
		// AS400 rows appear only as far as earlier recoveries stored them.
		List<Trace> sessionTraces = traceDAO.findAllOrderByLogicalOrder();
		allSessionsTempFile = generateReportsFile(true, sessionTraces);
	}

	/**
	 * Streams whatever generateReportsFile last produced; sessionTempFile has to be set by then.
	 */
	public StreamedContent downloadReportsFile() {
		return streamGeneratedFile(sessionTempFile, false);
	}

	/**
	 * Builds the file again on each call, so the download reflects what the database holds at that
	 * moment.
	 */
	public StreamedContent generateAndDownloadAllSessionsReportsFile() {
		generateAllSessionsReportsFile();
		return streamGeneratedFile(allSessionsTempFile, true);
	}

	public boolean isSessionMonitoring() {
		return sessionMonitoring;
	}

	public void setSessionMonitoring(boolean sessionMonitoring) {
		this.sessionMonitoring = sessionMonitoring;
	}

	/**
	 * Toggle method called for starting or stopping monitoring.
	 * <ul>
	 * <li>It purges old entries in database</li>
	 * <li>It shows an information message issuing it as event.</li>
	 * </ul>
	 */
	public void toggleSessionMonitoring() {
		LOGGER.info("Toggle session monitoring with isSessionMonitoring {} ", isSessionMonitoring());

		/* First of all an eventually heavy cleaning. */
		clearOldSessionsMonitorPersistence();

		/* Toggle it. Now it's on or off */
		setSessionMonitoring(!isSessionMonitoring());

		// The text is chosen after the flag flips, so turning monitoring on shows the start text
		// and turning it off shows the end text.
		String msg = isSessionMonitoring() ? lm.getString("WEB.0117", "Inizio monitoring di sessione") : lm.getString(
				"WEB.0118",
				"Fine monitoring sessione. Elaborazione del file di report. Può impiegare alcuni minuti... Attendere...");

		/* Info message */
		MessageEvent messageEvent = new MessageEvent();
		TelbeTixMessage telbeTixMessage = new TelbeTixMessage(30, "INFO", msg, null);
		messageEvent.setTelbetixMessage(telbeTixMessage);
		// The message goes out as a CDI event, and whichever observers of MessageEvent are
		// registered display it.
		msgEvent.fire(messageEvent);
	}

	/**
	 * Clears persistence data for single code connection.
	 */
	public void clearSessionMonitorPersistence() {
		String codConn = getCodConn();

		LOGGER.info("Clear possible monitor persistence for codConn {}", codConn);

		try {
			// Deletes every trace of the current connection code; a failure is logged and not
			// rethrown.
			traceDAO.removeByCodConn(codConn);
		} catch (Exception e) {
			LOGGER.error("Error clearing persistence for codConn {}", codConn, e);
		}
	}

	/**
	 * Clears all leftovers persistence data older than CLEAR_DAYS_PERSISTENCE days.
	 */
	public void clearOldSessionsMonitorPersistence() {
		LOGGER.info("Clear old session monitor persistence");

		try {
			/* A certain number of days */
			traceDAO.removeOlderThan(CLEAR_DAYS_PERSISTENCE);
		} catch (Exception e) {
			LOGGER.error("Error clearing old persistence", e);
		}
	}

	public void clearAllSessionsMonitorPersistence() {
		LOGGER.info("Clear all session monitor persistence");

		try {
			// Deletes traces of every session, not only the current one.
			traceDAO.removeAll();
		} catch (Exception e) {
			LOGGER.error("Error clearing all persistence", e);
		}
	}

	public List<String> findAllMonitoredSessions() {
		LOGGER.info("Find monitored sessions");

		return traceDAO.findCodConns();
	}

	public Long incrementRequestNumber() {
		// Assigns and returns the incremented value in one statement; buildWebupTrace uses it to
		// number the authentication fun.
		return requestNumber = requestNumber + 1;
	}

	private void persistTrace(Trace trace) {
		try {
			// A failed save is logged together with the trace and otherwise ignored, so the traced
			// operation carries on.
			traceDAO.save(trace);
		} catch (Exception e) {
			LOGGER.error("Error persisting trace: {}", trace, e);
		}
	}

	private Trace buildWebupTrace(String sessionCode, SessionManager.FunRequested funRequested) {
		String fragment = "TOTALFUN";
		// Reads the request number from the request held by the current FacesContext, so this
		// needs an active JSF request.
		long requestNumberValue = extractRequestNumber((HttpServletRequest) FacesContext.getCurrentInstance()
				.getExternalContext().getRequest());

		/* The authentication fun gets its own request number */
		if (funRequested.getFunRequest().getFun().equals(FunHelper.AUTHENTICATE_SERVICE.getFun())) {
			// The authentication fun takes a fresh number from the session counter instead of the
			// request attribute, and its TOTALAUT fragment is counted by the ranking filter
			// together with TOTALFUN.
			fragment = "TOTALAUT";
			requestNumberValue = incrementRequestNumber();
		}

		return buildWebupTrace(sessionCode, funRequested, fragment, requestNumberValue);
	}

	private Trace buildWebupTrace(String sessionCode, SessionManager.FunRequested funRequested, String fragment,
			long requestNumber) {
		Trace trace = new Trace();

		trace.setCodConn(sessionCode);
		trace.setRequestNumber(requestNumber);
		trace.setFunNumber(new Long(funRequested.getFunNumber()));
		trace.setSource(MonitorSource.WEBUP.name());
		trace.setFragment(fragment);
		trace.setSessionId(funRequested.getFunRequest().getNumSes());
		trace.setFunId(funRequested.getFunRequest().getId());
		trace.setDuration(funRequested.getFunRequest().calculateDuration().toMillis());
		trace.setFunDataSize(funRequested.getFunDataSize());
		// If converting the dates fails, the trace is still returned and saved, only without start
		// and end times.
		try {
			trace.setStartTime(Date.from(funRequested.getFunRequest().getStart()));
			trace.setEndTime(Date.from(funRequested.getFunRequest().getEnd()));
		} catch (Exception e) {
			LOGGER.error("Error with webup trace dates", e);
		}

		trace.setDetails(funRequested.getFunRequest().getPrettifiedFun());

		return trace;
	}

	private Trace buildProviderTrace(String sessionCode, Trace traceRowWebup, Row row) {
		/*
		 * For what we need about request number and fun number, data is picked by trace
		 * Webup row
		 */
		Trace trace = new Trace();

		trace.setCodConn(sessionCode);

		// Copying request number, fun number and details from the matching WEBUP trace groups the
		// provider row with that fun in the reports.
		if (traceRowWebup != null) {
			trace.setRequestNumber(traceRowWebup.getRequestNumber());
			trace.setFunNumber(traceRowWebup.getFunNumber());
			trace.setDetails(traceRowWebup.getDetails());
		} else {
			/* Fun not traced by webup: kept for the sake of completeness. */
			trace.setRequestNumber(MonitorConstants.NO_WEBUP_FUN_REQUEST_NUMBER);
			// Rows with no WEBUP match get the NO_WEBUP_FUN numbers, and in single-session reports
			// they end up in the otherTraces table.
			trace.setFunNumber(MonitorConstants.NO_WEBUP_FUN_FUN_NUMBER);
			trace.setDetails(row.get("FUN").getTelbetixObject().getCodice());
		}

		trace.setSource(MonitorSource.PROVIDER.name());

		trace.setFragment(row.get("LOGGER").getTelbetixObject().getCodice());

		/* Generic provider loggers are mapped to the total fun fragment. */
		if ("TXMLSRVLT".equals(trace.getFragment()) || "FUN_EXECUTION".equals(trace.getFragment())) {
			trace.setFragment("TOTALFUN");
		}

		trace.setSessionId(row.get("NUMSES").getTelbetixObject().getCodice());
		trace.setFunId(row.get("IDFUN").getTelbetixObject().getCodice());

		// TESE is used as milliseconds: it is the duration here and the offset back from the end
		// time below.
		trace.setDuration(row.get("TESE").getTelbetixObject().asNumber().longValue());
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS");
			// DTIME is the end time; the start is derived from it, so an end of 10:00:05,250 with
			// TESE 1250 gives a start of 10:00:04,000.
			Date endTime = sdf.parse(row.get("DTIME").getTelbetixObject().getCodice());
			trace.setEndTime(endTime);
			// TESE is narrowed to int for this subtraction; if DTIME fails to parse, neither time
			// is set.
			Date startTime = DateUtils.addMilliseconds(endTime, -row.get("TESE").getTelbetixObject().asNumber().intValue());
			trace.setStartTime(startTime);
		} catch (Exception e) {
			LOGGER.error("Error with provider trace dates", e);
		}

		return trace;
	}

	private Trace buildAs400Trace(String sessionCode, Trace traceRowWebup, Row row) {
		/*
		 * For what we need about request number and fun number, data is picked by trace
		 * Webup row
		 */
		Trace trace = new Trace();

		trace.setCodConn(sessionCode);

		if (traceRowWebup != null) {
			trace.setRequestNumber(traceRowWebup.getRequestNumber());
			trace.setFunNumber(traceRowWebup.getFunNumber());
		} else {
			/* Fun not traced by webup */
			trace.setRequestNumber(MonitorConstants.NO_WEBUP_FUN_REQUEST_NUMBER);
			trace.setFunNumber(MonitorConstants.NO_WEBUP_FUN_FUN_NUMBER);
		}

		// Unlike provider traces, details always come from J1LIBE even when a WEBUP trace matches.
		trace.setDetails(row.get("J1LIBE").getTelbetixObject().getCodice());

		trace.setSource(MonitorSource.AS400.name());

		// AS400 rows always use the TOTALFUN fragment, so they sit next to the WEBUP fun totals.
		trace.setFragment("TOTALFUN");

		trace.setSessionId(row.get("J1COD1").getTelbetixObject().getCodice());
		trace.setFunId(row.get("J1COD4").getTelbetixObject().getCodice());

		// J1NUM1 is stored as the duration as-is; the start and end times below are built
		// separately from the date and time columns.
		trace.setDuration(row.get("J1NUM1").getTelbetixObject().asNumber().longValue());
		try {
			// Both time columns are left-padded to six digits in place on the row, so 93015
			// becomes 093015 before asLocalTime reads it.
			row.get("J1ORIN").getTelbetixObject()
					.setCodice(StringUtils.leftPad(row.get("J1ORIN").getTelbetixObject().getCodice(), 6, "0"));
			row.get("J1ORUL").getTelbetixObject()
					.setCodice(StringUtils.leftPad(row.get("J1ORUL").getTelbetixObject().getCodice(), 6, "0"));

			LocalDateTime startDateTime = LocalDateTime.of(row.get("J1DTIN").getTelbetixObject().asLocalDate(),
					row.get("J1ORIN").getTelbetixObject().asLocalTime());
			LocalDateTime endDateTime = LocalDateTime.of(row.get("J1DTUL").getTelbetixObject().asLocalDate(),
					row.get("J1ORUL").getTelbetixObject().asLocalTime());

			// Date and time columns are interpreted in the server's default time zone.
			trace.setStartTime(Date.from(startDateTime.atZone(ZoneId.systemDefault()).toInstant()));
			trace.setEndTime(Date.from(endDateTime.atZone(ZoneId.systemDefault()).toInstant()));
		} catch (Exception e) {
			LOGGER.error("Error with as400 trace dates", e);
		}

		return trace;
	}

	/**
	 * HTTP request trace.
	 */
	private Trace buildRequestTrace(Long requestNumber, Instant startTime, Instant endTime, String method,
			String parameters) {
		Trace trace = new Trace();

		trace.setSource(MonitorSource.WEBUP.name());

		trace.setFragment("TOTALREQ");

		// The connection code is read when the trace is built, from the session that is current at
		// that moment.
		trace.setCodConn(getCodConn());
		trace.setRequestNumber(requestNumber);

		/* Not relevant here, but it must have a value. */
		trace.setFunNumber(0L);

		// Details read like "GET request with params: a : [1]".
		trace.setDetails(method + " request with params: " + parameters);

		// The duration is the span from startTime to endTime in milliseconds; it comes out
		// negative if endTime is earlier.
		trace.setDuration(Duration.between(startTime, endTime).toMillis());
		try {
			trace.setStartTime(Date.from(startTime));
			trace.setEndTime(Date.from(endTime));
		} catch (Exception e) {
			LOGGER.error("Error with webup request trace dates", e);
		}

		return trace;
	}

	/**
	 * Lifecycle phase trace.
	 */
	private Trace buildPhaseInfoTrace(PhaseInfo phaseInfo) {
		Trace trace = new Trace();

		trace.setSource(MonitorSource.WEBUP.name());

		trace.setFragment("LFCY_PHASE");

		trace.setCodConn(getCodConn());
		// Reads the same request attribute as fun traces, so phases and funs of one HTTP request
		// share a request number.
		trace.setRequestNumber((extractRequestNumber((HttpServletRequest) FacesContext.getCurrentInstance()
				.getExternalContext().getRequest())));

		/* Not relevant here, but it must have a value. */
		trace.setFunNumber(0L);

		trace.setDuration(phaseInfo.getDuration());

		// The numeric phase id is turned into its name through LICECYCLE_PHASES.
		trace.setDetails(getPhaseName(phaseInfo.getPhase()));

		try {
			// PhaseInfo start and end are used as epoch milliseconds.
			trace.setStartTime(new Date(phaseInfo.getStart()));
			trace.setEndTime(new Date(phaseInfo.getEnd()));
		} catch (Exception e) {
			LOGGER.error("Error with webup phaseInfo trace dates", e);
		}

		return trace;
	}

	/**
	 * Recovers monitor AS400 and provider fun and fills up their persistence
	 * entries.
	 */
	private void recoverProviderAndAs400TracesByCodConn(String codConn) {
		LOGGER.info("Recover provider and as400 traces by codConn " + codConn);

		// Stays null when no WEBUP trace has a session id; MessageFormat then puts the text "null"
		// into the monitor fun strings.
		String sessionId = null;

		// An empty connection code skips everything, including the purge of older rows.
		if (!StringUtils.isEmpty(codConn)) {
			/* Webup traces of the connection */
			List<Trace> webupSessionTraces = traceDAO.findByCodConnAndSourceOrderByLogicalOrder(codConn,
					MonitorSource.WEBUP.name());

			// WEBUP traces indexed by codConn plus fun id; a later trace with the same fun id
			// replaces an earlier one, so the last one in logical order wins.
			Map<String, Trace> webupFuns = new HashMap<>();

			for (Trace webupSessionTrace : webupSessionTraces) {
				webupFuns.put(codConn + FUN_ID_SEPARATOR + webupSessionTrace.getFunId(), webupSessionTrace);

				/* Looking for a sessionId for filtering on provider and AS400 fun */
				if (StringUtils.isEmpty(sessionId)) {
					// The first non-empty session id among the WEBUP traces is used to filter both
					// monitor funs.
					sessionId = webupSessionTrace.getSessionId();
				}
			}

			/* Previous provider and AS400 traces are purged */
			traceDAO.removeByCodConnAndSource(codConn, MonitorSource.PROVIDER.name());
			// Purging both sources before inserting new rows means repeated recoveries do not
			// duplicate provider or AS400 traces.
			traceDAO.removeByCodConnAndSource(codConn, MonitorSource.AS400.name());

			/* Calling monitor fun provider */
			try {
				// The provider fun template gets codConn and sessionId as its two positional
				// arguments, in that order.
				FUN funMonitorProvider = new FUNParser()
						.parse(MessageFormat.format(FunHelper.FUN_MONITOR_PROVIDER_BY_SESSION.getFun(), codConn,
								sessionId));

				TelbetixTable telbetixTableMonitorProvider = telbetixServiceGateway.get(TelbetixTable.class,
						funMonitorProvider);

				// Rows with an empty IDFUN are skipped; an exception on any row ends the loop,
				// while rows saved before it stay stored.
				for (Row telbetixTableMonitorProviderRow : telbetixTableMonitorProvider.getRows()) {
					String idFun = telbetixTableMonitorProviderRow.get("IDFUN").getTelbetixObject().getCodice();

					if (!StringUtils.isEmpty(idFun)) {
						Trace webupTrace = webupFuns.get(codConn + FUN_ID_SEPARATOR + idFun);
						Trace providerTrace = buildProviderTrace(codConn, webupTrace, telbetixTableMonitorProviderRow);

						persistTrace(providerTrace);
					}
				}
			} catch (Exception e) {
				// Separate try blocks mean a failing provider call does not prevent the AS400
				// recovery below.
				LOGGER.error("Error during calling monitor fun provider for codConn: {}", codConn, e);
			}

			/* Calling monitor fun AS400 */
			try {
				// The AS400 fun template gets only the session id, not the connection code.
				FUN funMonitorAs400 = new FUNParser()
						.parse(MessageFormat.format(FunHelper.FUN_MONITOR_AS400_BY_SESSION.getFun(), sessionId));

				TelbetixTable telbetixTableMonitorAs400 = telbetixServiceGateway.get(TelbetixTable.class,
						funMonitorAs400);

				for (Row telbetixTableMonitorAs400Row : telbetixTableMonitorAs400.getRows()) {
					String idFun = telbetixTableMonitorAs400Row.get("J1COD4").getTelbetixObject()
							.getCodice();

					if (!StringUtils.isEmpty(idFun)) {
						Trace webupTrace = webupFuns.get(codConn + FUN_ID_SEPARATOR + idFun);

						/* If not found, try with the next fun id. */
						if (webupTrace == null) {
							// Fallback on the next fun id, padded to 13 digits: "0000000000041"
							// becomes "0000000000042"; a non-numeric id throws here and ends the
							// AS400 loop.
							idFun = StringUtils.leftPad(Long.toString(Long.parseLong(idFun) + 1), 13, "0");
							webupTrace = webupFuns.get(codConn + FUN_ID_SEPARATOR + idFun);
						}

						Trace asa400Trace = buildAs400Trace(codConn, webupTrace, telbetixTableMonitorAs400Row);

						persistTrace(asa400Trace);
					}
				}
			} catch (Exception e) {
				LOGGER.error("Error during calling monitor fun as400 for codConn: {}", codConn, e);
			}
		}

	}

	/**
	 * Reports file generation.
	 *
	 * @return the generated file
	 */
	private File generateReportsFile(boolean isAllSessions, List<Trace> sessionTraces) {
		LOGGER.info("Generate reports file for n.traces " + (sessionTraces != null ? sessionTraces.size() : 0));

		File file = null;
		// Tables are added in the order layersTracesElab, layersTraces, webupTraces, otherTraces
		// (single-session only) and FunRanking, and the exporter receives them in that order.
		List<TelbetixTable> reports = new ArrayList<>();

		/* Common lens: layers */

		/* LayersTraces aggregated elaboration */
		List<Trace> layersTraces = sessionTraces.stream()
				.filter(t -> !"LFCY_PHASE".equals(t.getFragment())
						&& t.getRequestNumber().longValue() > 0)
				.collect(Collectors.toList());
		// Layer traces exclude lifecycle phases and every trace whose request number is not
		// positive, such as phases or funs whose request had no number.
		TelbetixTable layerTracesElabReport = TracesElabReportBuilder.build(layersTraces, "layersTracesElab");
		reports.add(layerTracesElabReport);

		/* LayerTraces report */
		TelbetixTable layerTracesReport = TracesReportBuilder.build(layersTraces, "layersTraces");
		reports.add(layerTracesReport);

		/* Layer webupTraces report */
		List<Trace> webupTraces = sessionTraces.stream()
				.filter(t -> MonitorSource.WEBUP.name().equals(t.getSource()) && t.getRequestNumber().longValue() > 0)
				.sorted((t1, t2) -> t1.getStartTime().compareTo(t2.getStartTime())).collect(Collectors.toList());
		// WEBUP traces with a positive request number, including HTTP request and phase entries,
		// sorted by start time.
		TelbetixTable webupTracesReport = TracesReportBuilder.build(webupTraces, "webupTraces");
		reports.add(webupTracesReport);

		/*
		 * In case of single session report (not all sessions), we add also a layer of
		 * other traces, not specifically handled and traced.
		 */
		if (!isAllSessions) {
			/* Layer other traces report. Request number for elements in here is -1 */
			List<Trace> otherTraces = sessionTraces.stream()
					.filter(t -> t.getRequestNumber().longValue() == MonitorConstants.NO_WEBUP_FUN_REQUEST_NUMBER)
					.sorted((t1, t2) -> t1.getStartTime().compareTo(t2.getStartTime())).collect(Collectors.toList());
			// Holds only traces carrying the no-WEBUP request number, sorted by start time.
			TelbetixTable otherTracesReport = TracesReportBuilder.build(otherTraces, "otherTraces");
			reports.add(otherTracesReport);
		}

		/* Common lens: WebUp ranking */
		List<Trace> funRankingTraces = sessionTraces.stream()
				.filter(t -> ("TOTALFUN".equals(t.getFragment())
						|| "TOTALAUT".equals(t.getFragment()))
						&& MonitorSource.WEBUP.name().equals(t.getSource()) && t.getRequestNumber().longValue() > 0)
				.collect(Collectors.toList());
		// Only WEBUP fun and authentication totals with a positive request number are ranked, so
		// provider and AS400 rows never enter the ranking.
		TelbetixTable funRankingReport = FunRankingReportBuilder.build(funRankingTraces, "FunRanking");
		reports.add(funRankingReport);

		// The whole workbook is built as a stream before the file name and path are worked out.
		InputStream stream = TelbetixTableExcelExporter.toStream(reports, formatter);

		try {
			String fileName = calculateFileName(isAllSessions);

			String tempDir = System.getProperty("java.io.tmpdir");
			// Files go under the temp directory in a webup folder with one subfolder per web
			// application context path.
			file = Paths.get(tempDir, "webup", servletContext.getContextPath(), fileName).toFile();

			// Commons IO creates missing parent directories and overwrites any file of the same
			// name.
			FileUtils.copyInputStreamToFile(stream, file);

			LOGGER.info("Generated reports file " + file.getAbsolutePath());
		} catch (IOException e) {
			LOGGER.error("Error generating reports file", e);
		} finally {
			IOUtils.closeQuietly(stream);
		}

		// A completion message is fired after each generation, for single-session and all-session
		// reports alike.
		String msg = lm.getString("WEB.0119", "Elaborazione terminata. Download del file...");

		/* Info message */
		MessageEvent messageEvent = new MessageEvent();
		TelbeTixMessage telbeTixMessage = new TelbeTixMessage(30, "INFO", msg, null);
		messageEvent.setTelbetixMessage(telbeTixMessage);
		msgEvent.fire(messageEvent);

		return file;
	}

	private Long extractRequestNumber(HttpServletRequest httpRequest) {
		// The request number is read from the telbetix-req-uuid attribute, which must hold a Long or
		// the cast fails; when it is missing the value is 0, which the report filters treat as not
		// belonging to a request.
		Long requestNumberValue = httpRequest.getAttribute("telbetix-req-uuid") != null
				? (Long) httpRequest.getAttribute("telbetix-req-uuid")
				: 0L;
		return requestNumberValue;
	}

	/**
	 * True for every fragment except lifecycle phases and HTTP request totals, so TOTALFUN,
	 * TOTALAUT and provider logger codes all count as fun traces.
	 */
	public boolean isFunTrace(Trace trace) {
		return !"LFCY_PHASE".equals(trace.getFragment())
				&& !"TOTALREQ".equals(trace.getFragment());
	}

	private StreamedContent streamGeneratedFile(File file, boolean isAllSessions) {
		LOGGER.info("Stream reports file " + file.getAbsolutePath());

		StreamedContent streamedContent = null;

		try {
			// The open FileInputStream is passed to PrimeFaces, which reads it when the download
			// is served.
			streamedContent = new DefaultStreamedContent(new FileInputStream(file), "application/vnd.ms-excel",
					file.getName());
		} catch (Exception e) {
			LOGGER.error("Error stream generated file", e);
		}

		// The file is only marked for deletion at JVM exit, so generated reports stay in the temp
		// directory until then.
		file.deleteOnExit();

		return streamedContent;
	}

	/**
	 * Builds "monitor_<userAS400>_<envAS400>_<timestamp>.xls" for one session or
	 * "monitor_all_<timestamp>.xls" for all sessions, with a 17-digit timestamp down to
	 * milliseconds.
	 */
	private String calculateFileName(boolean isAllSessions) {
		String name = "monitor_";

		if (!isAllSessions) {
			// Without a LoocupSession the user and environment are left out, leaving "monitor_"
			// followed directly by the timestamp part.
			name = name + (getLoocupSession() != null
					? getLoocupSession().getUserAS400() + "_" + getLoocupSession().getEnvAS400()
					: "");
		} else {
			name = name + "all";
		}

		DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("yyyyMMddHHmmssSSS");

		name = name + "_" + LocalDateTime.now().format(dateFormatter) + ".xls";

		return name;
	}

	private String getPhaseName(int phaseId) {
		// Phase ids index LICECYCLE_PHASES directly; an id outside the list makes List.get throw
		// IndexOutOfBoundsException.
		return LICECYCLE_PHASES.get(phaseId);
	}

}
