/*
 * JPA entity for one row of the LOG table, holding a thread id, a timestamp, a function text, a
 * duration, request and queue ids and a response body. The mapping annotations sit on the getters,
 * so the provider reads and writes the row through these accessors. LogEAO runs the named query
 * below and persists new rows.
 */
package it.zenviro.webapp.db.logger.model;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * Selects the rows whose timestamp is later than the bound parameter, with the highest id first.
 */
@NamedQuery(name = "Log.lastLogs", query = "SELECT l from Log l WHERE l.timestamp > :timestamp ORDER BY l.id DESC")
@Entity
@Table(name = "LOG")
public class Log implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Evaluates to "Log.lastLogs", the name given in the NamedQuery above, so the two must stay
	 * equal.
	 */
	public static final String LAST_LOGS = Log.class.getSimpleName()
			+ ".lastLogs";

	private Long id;

	private Long threadId;
	private Timestamp timestamp;
	private String fun;
	private Long duration;
	private Long requestId;
	private String queueId;

	private String response;

	public Long getThreadId() {
		return threadId;
	}

	/**
	 * Writes the same field as setThreadId.
	 */
	public void setThreadID(Long threadId) {
		this.threadId = threadId;
	}

	public Timestamp getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Timestamp timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * The id comes from a table-based generator named "LOG".
	 */
	@Id
	@Column(name = "ID")
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "LOG")
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setThreadId(Long threadId) {
		this.threadId = threadId;
	}

	/**
	 * Allows up to 4096 characters in the column.
	 */
	@Column(length = 4096)
	public String getFun() {
		return fun;
	}

	public void setFun(String fun) {
		this.fun = fun;
	}

	public Long getDuration() {
		return duration;
	}

	public void setDuration(Long duration) {
		this.duration = duration;
	}

	public Long getRequestId() {
		return requestId;
	}

	public void setRequestId(Long requestId) {
		this.requestId = requestId;
	}

	public String getQueueId() {
		return queueId;
	}

	public void setQueueId(String queueId) {
		this.queueId = queueId;
	}

	/**
	 * Mapped as a large object, so the response length is not bounded by a column length.
	 */
	@Lob
	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

}
