package com.telbetix.connection.loocupserver;

import com.telbetix.connection.loocupserver.ProviderProtocolHandler.ResponseMediaType;
import com.telbetix.telbetix.connector.fun.FUNParser;

import java.io.Serializable;
import java.time.Duration;
import java.time.Instant;

/**
 * Event of a FUN sent to the provider: the FUN, when it started and ended, the answer and, when
 * the provider gave them, the id of the call and the number of the backend session that ran it.
 */
public class FunRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String fun;
	private final Instant start;
	private Instant end;
	private String xml;
	private ResponseMediaType mediaType = ResponseMediaType.XML;
	private String id;
	private String numSes;

	/**
	 * A FUN that has just been requested and has no answer yet.
	 */
	public FunRequest(String fun, Instant start) {
		this.fun = fun;
		this.start = start;
	}

	public FunRequest(String fun, Instant start, Instant end, String xml) {
		this(fun, start);
		this.end = end;
		this.xml = xml;
	}

	public FunRequest(String fun, Instant start, Instant end, String xml, ResponseMediaType mediaType) {
		this(fun, start, end, xml);
		// A null media type falls back to XML, so getSummary never calls getMimeType on null.
		this.mediaType = null == mediaType ? ResponseMediaType.XML : mediaType;
	}

	public String getFun() {
		return fun;
	}

	/**
	 * The FUN in its canonical form, as {@link com.telbetix.telbetix.connector.fun.FUN#toString()}
	 * writes it.
	 */
	public String getPrettifiedFun() {
		// The FUN is parsed again on each call; nothing is kept between calls.
		return new FUNParser().parse(fun).toString();
	}

	public Instant getStart() {
		return start;
	}

	public Instant getEnd() {
		return end;
	}

	public String getXml() {
		return xml;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNumSes() {
		return numSes;
	}

	public void setNumSes(String numSes) {
		this.numSes = numSes;
	}

	/**
	 * From start to end; up to now while the FUN has no answer.
	 */
	public Duration calculateDuration() {
		// While end is null the result keeps growing, so two calls can give different values.
		return Duration.between(start, null == end ? Instant.now() : end);
	}

	/**
	 * The length of the answer in characters, 0 without answer.
	 */
	public long calculateSize() {
		// This counts the chars of the decoded text, not the bytes received.
		return null == xml ? 0 : xml.length();
	}

	public String getSummary() {
		// toMillis truncates, e.g. 1.9 ms is shown as 1 ms.
		return "FUN: " + fun + ", duration: " + calculateDuration().toMillis() + " ms, size: " + calculateSize() + " chars ("
				+ mediaType.getMimeType() + ")";
	}

	@Override
	public String toString() {
		return getSummary();
	}
}
