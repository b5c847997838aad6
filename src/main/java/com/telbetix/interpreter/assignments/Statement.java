package com.telbetix.interpreter.assignments;

import com.telbetix.interpreter.VariableContext;

/**
 * Something that writes into a variable context.
 */
public interface Statement {

	/**
	 * Writes into the context; AssignmentList with nothing added never touches it.
	 */
	void execute(VariableContext context);
}
