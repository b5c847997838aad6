package com.telbetix.qylog.pojo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A record of the provider's log search, as JSON: its fields by name (e.g. "event.funId").
 */
public class QylogLogRecord {

	/**
	 * Insertion order is kept, so fields read back in the order they were set.
	 */
	private Map<String, Object> fields = new LinkedHashMap<>();

	public Map<String, Object> getFields() {
		return fields;
	}

	public void setFields(Map<String, Object> fields) {
		this.fields = fields;
	}

	@Override
	public String toString() {
		return "QylogLogRecord " + fields;
	}
}
