package com.telbetix.interpreter.expressions;

import com.telbetix.interpreter.VariableContext;

/**
 * A compiled expression, evaluated against a variable context.
 */
public interface Expression {

	/**
	 * Returns the text of this expression built from the context's current variable values.
	 */
	String evaluate(VariableContext context);
}
