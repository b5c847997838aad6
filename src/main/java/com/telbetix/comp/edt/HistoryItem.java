package com.telbetix.comp.edt;

import java.time.LocalDateTime;

/**
 * A content of the edited member kept in the local history, with the time it was kept; its tab
 * is named after that time.
 */
public class HistoryItem extends ExamineItem {

	private static final long serialVersionUID = 1L;

	/**
	 * Read from the system clock once, when the item is constructed.
	 */
	private final LocalDateTime timestamp = LocalDateTime.now();

	public HistoryItem(String content) {
		super(content, null, null, null);
	}

	public LocalDateTime getTimestamp() {
		return timestamp;
	}
}
