package com.telbetix.as400.telbetix.connector;

import java.io.Serializable;

/**
 * A call made on a direct connection: its number, the FUN, the queue (the backend session) that
 * ran it, how long it took in milliseconds and the answer.
 */
public class Request implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Taken from a counter shared by all direct connections, starting at 1.
	 */
	private final Long id;
	private final String fun;
	private final String queueId;
	/**
	 * Milliseconds from just before the call to just after the answer, measured with
	 * System.currentTimeMillis.
	 */
	private final Long duration;
	private final String response;

	public Request(Long id, String fun, String queueId, Long duration, String response) {
		this.id = id;
		this.fun = fun;
		this.queueId = queueId;
		this.duration = duration;
		this.response = response;
	}

	public Long getId() {
		return id;
	}

	public String getFun() {
		return fun;
	}

	public String getQueueId() {
		return queueId;
	}

	public Long getDuration() {
		return duration;
	}

	public String getResponse() {
		return response;
	}
}
