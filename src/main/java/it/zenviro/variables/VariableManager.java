package it.zenviro.variables;

import com.telbetix.interpreter.VariableContext;

import it.zenviro.setup.TelbetixVariables;

import java.io.Serializable;

/**
 * Evaluates "[...]" expressions and runs the SCH, SSC, SEC and LOO assignments of a setup across
 * the chain of variable contexts. Serializable: the session and view scoped controllers hold it.
 */
public interface VariableManager extends Serializable {

	String evaluateExpression(VariableContext context, String expression);

	/**
	 * Same as the three-argument form, with one context used both to resolve and to start the
	 * search.
	 */
	void executeAssignments(VariableContext statingComponent, TelbetixVariables var);

	void executeAssignments(VariableContext resolutionContext, VariableContext startingComponent, TelbetixVariables var);

	/**
	 * Checks a braced condition and returns its truth, not only its syntax.
	 */
	boolean validateExpression(String expression);
}
