/*
 * Holds the fixed name of an assignment target. toString wraps it in an opening and closing
 * variable-name element, e.g. name X prints between them.
 */
package com.telbetix.interpreter.assignments;

import java.io.Serializable;

/**
 * The name side of an assignment "name(value)".
 */
public class VariableName implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String value;

	public VariableName(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return "<variable-name>" + value + "</variable-name>";
	}
}
