package com.telbetix.comp.edt;

import java.io.Serializable;

/**
 * The columns a token takes in a line: from start, included, to end, excluded.
 */
public class Range implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int start;
	private final int end;

	/**
	 * Neither bound is checked, so start may exceed end and both may be negative.
	 */
	public Range(int start, int end) {
		this.start = start;
		this.end = end;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}
}
