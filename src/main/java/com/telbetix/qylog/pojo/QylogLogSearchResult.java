package com.telbetix.qylog.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer of the provider's log search, as JSON: the records found.
 */
public class QylogLogSearchResult {

	/**
	 * Starts empty rather than null; the setter can replace the list, null included.
	 */
	private List<QylogLogRecord> results = new ArrayList<>();

	public List<QylogLogRecord> getResults() {
		return results;
	}

	public void setResults(List<QylogLogRecord> results) {
		this.results = results;
	}

	@Override
	public String toString() {
		return "QylogLogSearchResult " + results;
	}
}
