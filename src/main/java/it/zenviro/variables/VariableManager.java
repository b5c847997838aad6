package it.zenviro.variables;

import com.telbetix.interpreter.VariableContext;

import it.zenviro.setup.TelbetixVariables;

/**
 * Evaluates "[...]" expressions and runs the SCH, SSC, SEC and LOO assignments of a setup across
 * the chain of variable contexts.
 */
public interface VariableManager {

	String evaluateExpression(VariableContext context, String expression);

	void executeAssignments(VariableContext statingComponent, TelbetixVariables var);

	void executeAssignments(VariableContext resolutionContext, VariableContext startingComponent, TelbetixVariables var);

	boolean validateExpression(String expression);
}
