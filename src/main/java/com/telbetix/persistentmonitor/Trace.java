/*
 * JPA entity of the MONITOR_TRACE table with the named queries that TraceDAO runs. Each query's
 * name is a constant of the class, so callers use the constant and not the string. The find
 * queries sort by connection, request number, FUN number and start time, with the generated id
 * last so rows equal on all of those still come out in a fixed order; the remove queries are bulk
 * deletes.
 */
package com.telbetix.persistentmonitor;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * One timed step of a monitored session (a FUN, an HTTP request, a lifecycle phase), recorded by
 * the web application or read back from the provider and the backend. The logical order of traces
 * is by connection, request number, FUN number and start time.
 */
@Entity
@Table(name = "MONITOR_TRACE")
@NamedQueries({
		// Across all connections the connection code leads the order; the per-connection queries
		// drop it, since their WHERE clause fixes it.
		@NamedQuery(name = Trace.FIND_ALL, query = "SELECT t FROM Trace t ORDER BY t.codConn, t.requestNumber, t.funNumber, t.startTime, t.id"),
		@NamedQuery(name = Trace.FIND_BY_COD_CONN, query = "SELECT t FROM Trace t WHERE t.codConn = :codConn ORDER BY t.requestNumber, t.funNumber, t.startTime, t.id"),
		@NamedQuery(name = Trace.FIND_BY_COD_CONN_AND_SOURCE, query = "SELECT t FROM Trace t WHERE t.codConn = :codConn AND t.source = :source ORDER BY t.requestNumber, t.funNumber, t.startTime, t.id"),
		@NamedQuery(name = Trace.FIND_COD_CONNS, query = "SELECT DISTINCT t.codConn FROM Trace t ORDER BY t.codConn"),
		@NamedQuery(name = Trace.REMOVE_BY_COD_CONN, query = "DELETE FROM Trace t WHERE t.codConn = :codConn"),
		@NamedQuery(name = Trace.REMOVE_BY_COD_CONN_AND_SOURCE, query = "DELETE FROM Trace t WHERE t.codConn = :codConn AND t.source = :source"),
		@NamedQuery(name = Trace.REMOVE_OLDER_THAN, query = "DELETE FROM Trace t WHERE t.startTime < :limit"),
		@NamedQuery(name = Trace.REMOVE_ALL, query = "DELETE FROM Trace t") })
public class Trace implements Serializable {

	private static final long serialVersionUID = 1L;

	// Names under which the queries above are registered; each @NamedQuery reads its name from
	// here, so the two cannot drift apart.
	public static final String FIND_ALL = "Trace.findAll";
	public static final String FIND_BY_COD_CONN = "Trace.findByCodConn";
	public static final String FIND_BY_COD_CONN_AND_SOURCE = "Trace.findByCodConnAndSource";
	public static final String FIND_COD_CONNS = "Trace.findCodConns";
	public static final String REMOVE_BY_COD_CONN = "Trace.removeByCodConn";
	public static final String REMOVE_BY_COD_CONN_AND_SOURCE = "Trace.removeByCodConnAndSource";
	public static final String REMOVE_OLDER_THAN = "Trace.removeOlderThan";
	public static final String REMOVE_ALL = "Trace.removeAll";

	// Id from the table generator MONITOR_TRACE; there is no setter, so only the provider assigns
	// it.
	@Id
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "MONITOR_TRACE")
	private Long id;
	// Connection code: groups the traces of one session and is the key of every per-connection
	// find and delete.
	private String codConn;
	// Request and FUN numbers order traces within a connection; traces the web application did not
	// trace use -1 for both (see MonitorConstants), so ascending order puts them before traces
	// with non-negative numbers.
	private Long requestNumber;
	private Long funNumber;
	// Holds the name of a MonitorSource constant, which the source filters of the DAO compare as a
	// string.
	private String source;
	private String fragment;
	private String sessionId;
	private String funId;
	// Stored as given; the entity does not derive the duration from start and end time.
	private Long duration;
	private Long funDataSize;
	// TIMESTAMP keeps the time of day, which the sort order and the age-based delete both rely on.
	@Temporal(TemporalType.TIMESTAMP)
	private Date startTime;
	@Temporal(TemporalType.TIMESTAMP)
	private Date endTime;
	// A LOB in column DETAILS, so details are not bound by an ordinary column's length.
	@Lob
	@Column(name = "DETAILS")
	private String details;

	public Long getId() {
		return id;
	}

	public String getCodConn() {
		return codConn;
	}

	public void setCodConn(String codConn) {
		this.codConn = codConn;
	}

	public Long getRequestNumber() {
		return requestNumber;
	}

	public void setRequestNumber(Long requestNumber) {
		this.requestNumber = requestNumber;
	}

	public Long getFunNumber() {
		return funNumber;
	}

	public void setFunNumber(Long funNumber) {
		this.funNumber = funNumber;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getFragment() {
		return fragment;
	}

	public void setFragment(String fragment) {
		this.fragment = fragment;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getFunId() {
		return funId;
	}

	public void setFunId(String funId) {
		this.funId = funId;
	}

	public Long getDuration() {
		return duration;
	}

	public void setDuration(Long duration) {
		this.duration = duration;
	}

	public Long getFunDataSize() {
		return funDataSize;
	}

	public void setFunDataSize(Long funDataSize) {
		this.funDataSize = funDataSize;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	@Override
	public String toString() {
		// Leaves out id, session id, times, data size and details, so the text stays short.
		return "Trace [codConn=" + codConn + ", requestNumber=" + requestNumber + ", funNumber=" + funNumber
				+ ", source=" + source + ", fragment=" + fragment + ", funId=" + funId + ", duration=" + duration + "]";
	}

}
