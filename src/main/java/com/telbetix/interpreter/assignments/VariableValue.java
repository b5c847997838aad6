/*
 * Holds the value of an assignment; unlike VariableName, it can be replaced through setValue.
 * toString wraps it in variable-value elements, so a null value prints as null.
 */
package com.telbetix.interpreter.assignments;

import java.io.Serializable;

/**
 * The value side of an assignment "name(value)".
 */
public class VariableValue implements Serializable {

	private static final long serialVersionUID = 1L;

	private String value;

	public VariableValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return "<variable-value>" + value + "</variable-value>";
	}
}
