/*
 * Stands for a fixed text: evaluate ignores the variable context and returns the stored value
 * unchanged, and toString wraps it in constant tags.
 */
package com.telbetix.interpreter.expressions;

import com.telbetix.interpreter.VariableContext;

/**
 * A text outside brackets, which evaluates to itself.
 */
public class Constant extends SubExpression {

	private final String value;

	public Constant(String value) {
		this.value = value;
	}

	@Override
	public String evaluate(VariableContext context) {
		return value;
	}

	@Override
	public String toString() {
		return "<constant>" + value + "</constant>";
	}
}
