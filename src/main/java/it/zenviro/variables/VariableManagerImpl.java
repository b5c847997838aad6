/*
 * Evaluates bracketed expressions against a tree of VariableContext objects, runs the resulting
 * assignments in a context of the matching type, and checks brace-wrapped conditions.
 * executeAssignments takes the SCH, SSC, SEC and LOO expression lists of a TelbetixVariables in
 * that order, so each group runs after the earlier ones have run. Each expression is evaluated in
 * the resolution context, a target context is found by type from the starting component, and
 * AssigmentExecutor runs the result there. validateExpression strips the braces, splits top-level
 * parenthesized groups and folds them left to right with AND/OR, checking each group with
 * evaluateString.
 */
package it.zenviro.variables;

import com.telbetix.interpreter.VariableContext;
import com.telbetix.interpreter.VariableContext.ContextType;
import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.interpreter.expressions.ExpressionEvaluator;
import it.zenviro.setup.TelbetixVariables;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * This is the Class implementing  {@link VariableManager}
 */
public class VariableManagerImpl implements VariableManager {


	private static final Logger LOGGER = Logger.getLogger(VariableManagerImpl.class.getName());
	/**
	 * Comparison tokens only match with one space on each side, and they are case-sensitive, which
	 * is why validateExpression upper-cases its input first.
	 */
	private static final String EQ = "EQ";
	private static final String NE = "NE";
	private static final String GE = "GE";
	private static final String AND = "AND";
	private static final String OR = "OR";

	/**
	 * Compares the two sides of one condition as plain text, for example "A EQ A" is true and "A
	 * NE A" is false.
	 */
	public static boolean evaluateString(final String string) {


		// The operators with a space on each side are tried in the order EQ, NE, GE; the first
		// whose split gives exactly two parts is used.
		if (string.contains(" " + EQ + " ")) {
			// String.split drops trailing empty parts, so "A EQ " gives one part and falls through
			// to the next operator.
			final String[] split = string.split(" EQ ");
			if (split.length == 2) {
				return split[0].equals(split[1]);
			}

		}
		if (string.contains(" " + NE + " ")) {
			final String[] split = string.split(" NE ");
			if (split.length == 2) {
				return !split[0].equals(split[1]);
			}

		}
		if (string.contains(" " + GE + " ")) {
			final String[] split = string.split(" GE ");
			if (split.length == 2) {
				// Two numbers compare by value, so "9 GE 10" is false; any other text compares
				// lexicographically.
				return NumberUtils.isParsable(split[0]) && NumberUtils.isParsable(split[1])
						? new BigDecimal(split[0]).compareTo(new BigDecimal(split[1])) >= 0
						: split[0].compareTo(split[1]) >= 0;
			}
		}
		// Text with no operator, or where no split gave exactly two parts such as "A EQ B EQ C",
		// counts as true.
		return true;

	}


	/**
	 * get the first variableContext whose type is the specified one, searching the reversed list of ancestors
	 * followed by the given context itself
	 * @param contextType the ContextType searched
	 * @param variableContext a variableContext to start from
	 * @return the first VariableContext whose type is the requested one
	 */
	private static VariableContext findLastContainingType(final ContextType contextType, final VariableContext variableContext) {
		VariableContext vc = null;
		LOGGER.log(Level.FINEST, "Extracting first {0} up to {1}", new Object[]{contextType, variableContext.toString()});
		// The ancestors are copied so that the reverse and the append act only on a local list.
		final List<VariableContext> anchestors = new ArrayList<>(variableContext.getVariableContextAnchestors());
		Collections.reverse(anchestors);
		anchestors.add(variableContext);
		for (VariableContext component : anchestors) {
			if (contextType.equals(component.getContextType())) {
				vc = component;
				break;
			}

		}

		// Stays null when neither any ancestor nor the context itself has the requested type.
		return vc;
	}

	@Override
	public String evaluateExpression(final VariableContext context, final String expression) {
		// Null or empty input yields an empty string and never reads the context.
		if (expression == null || "".equals(expression)) {
			return "";
		}
		LOGGER.log(Level.FINE, "Evaluating expression ''{0}'' in context {1}={2}", new Object[]{expression, context.toString(),
				context.getVariables()});

		final ExpressionEvaluator expressionEvaluator = new ExpressionEvaluator();
		final String evalExp = expressionEvaluator.evaluateExpression(expression, context);
		LOGGER.log(Level.FINE, "Evaluated Expression is ''{0}''", evalExp);
		// A result that still holds a '[' goes through the evaluator again, so nested references
		// resolve one pass at a time until no '[' is left.
		if (evalExp.indexOf("[") != -1) {
			return evaluateExpression(context, evalExp);
		} else {
			return evalExp;
		}

	}


	@Override
	public void executeAssignments(final VariableContext statingComponent, final TelbetixVariables var) {
		// The starting component doubles as the context in which expressions are resolved.
		executeAssignments(statingComponent, statingComponent, var);
	}

	@Override
	public void executeAssignments(final VariableContext resolutionContext, final VariableContext startingComponent,
			final TelbetixVariables var) {
		// Null or empty lists are skipped, so any subset of the four groups may be present.
		if (var.getSchExpressions() != null && !var.getSchExpressions().isEmpty()) {
			for (final String expr : var.getSchExpressions()) {
				executeSCHAssignments(resolutionContext, startingComponent, expr);
			}
		}
		if (var.getSscExpressions() != null && !var.getSscExpressions().isEmpty()) {
			for (final String expr : var.getSscExpressions()) {
				executeSSCAssignments(resolutionContext, startingComponent, expr);
			}
		}
		if (var.getSecExpressions() != null && !var.getSecExpressions().isEmpty()) {
			for (final String expr : var.getSecExpressions()) {
				executeSECAssignments(resolutionContext, startingComponent, expr);
			}
		}
		if (var.getLooExpressions() != null && !var.getLooExpressions().isEmpty()) {
			for (final String expr : var.getLooExpressions()) {
				executeLOOAssignments(resolutionContext, startingComponent, expr);
			}
		}
	}

	private void executeAssignments(final VariableContext resolutionContext, final VariableContext context, final String expression) {
		// A null target, meaning no context of the required type was found, makes the assignment a
		// silent no-op.
		if (context != null) {
			LOGGER.log(Level.FINE, "Executing assignment ''{1}'' in context {0} ", new Object[]{context.toString(), expression});
			if (expression != null) {
				LOGGER.log(Level.FINEST, "Context {0} was {1}", new Object[]{context.toString(), context.getVariables()});
				// The expression, already evaluated once by the caller, is evaluated again in the
				// resolution context before it is applied to the target context.
				AssigmentExecutor.executeAssigment(evaluateExpression(resolutionContext, expression), context);
				LOGGER.log(Level.FINEST, "Context {0} is {1}", new Object[]{context.toString(), context.getVariables()});
			}
		}

	}

	private void executeLOOAssignments(final VariableContext resolutionContext, final VariableContext statingComponent,
			final String looExpression) {
		final String loo = evaluateExpression(resolutionContext, looExpression);
		// LOO assignments go to the nearest WUP context, counting the starting component itself.
		executeAssignments(resolutionContext, findFirstContainingType(ContextType.WUP, statingComponent), loo);
	}

	private void executeSCHAssignments(final VariableContext resolutionContext, final VariableContext statingComponent,
			final String schExpression) {
		final String sch = evaluateExpression(resolutionContext, schExpression);
		// SCH assignments go to the first SCH found in the reversed ancestor list followed by the
		// starting component.
		executeAssignments(resolutionContext, findLastContainingType(ContextType.SCH, statingComponent), sch);

	}

	private void executeSECAssignments(final VariableContext resolutionContext, final VariableContext statingComponent,
			final String secExpression) {
		final String sec = evaluateExpression(resolutionContext, secExpression);
		executeAssignments(resolutionContext, findFirstContainingType(ContextType.SEC, statingComponent), sec);
	}

	private void executeSSCAssignments(final VariableContext resolutionContext, final VariableContext statingComponent,
			final String sscExpression) {
		final String ssc = evaluateExpression(resolutionContext, sscExpression);
		// SSC assignments also target an SCH context, but the nearest one walking up from the
		// starting component.
		executeAssignments(resolutionContext, findFirstContainingType(ContextType.SCH, statingComponent), ssc);

	}

	/**
	 * get the first variableContext whose type is the specified one, going up the parent chain
	 * @param contextType the ContextType searched
	 * @param variableContext a variableContext to start from
	 * @return the first VariableContext whose type is the requested one
	 */
	private VariableContext findFirstContainingType(final ContextType contextType, final VariableContext variableContext) {

		// Recurses through parents; the starting context matches if its own type fits, and null
		// ends the walk with no result.
		VariableContext vc = null;
		if (variableContext != null) {
			LOGGER.log(Level.FINEST, "Extracting first {0} up to {1}", new Object[]{contextType, variableContext.toString()});
			if (contextType.equals(variableContext.getContextType())) {
				LOGGER.log(Level.FINEST, "Context {0} found", variableContext.toString());
				vc = variableContext;
			} else {
				vc = findFirstContainingType(contextType, variableContext.getParentVariableContext());
			}

		}
		return vc;
	}

	@Override
	public boolean validateExpression(final String expression) {

		// Only input wrapped in braces is checked; anything else is false rather than an error.
		if (expression == null || expression.trim().isEmpty() || !expression.startsWith("{") || !expression.endsWith("}")) {
			return false;
		}

		String s = expression.substring(1, expression.length() - 1);

		// Runs of spaces collapse to one and letters are upper-cased, so "{ a  eq A }" becomes "A
		// EQ A", which is true.
		s = s.trim().replaceAll(" +", " ").toUpperCase();

		final List<String> split = new ArrayList<>();

		// Only text that both starts with '(' and ends with ')' is split into groups; otherwise
		// the whole text is a single condition.
		if (s.startsWith("(") && s.endsWith(")")) {

			int sqrBrkCount = 0;
			String varString = "";

			// The counter tracks parenthesis depth; inner parentheses are kept as text and the
			// outermost pair of each group is dropped, so "(A EQ A) AND (B NE C)" yields "A EQ A",
			// " AND ", "B NE C".
			for (int i = 0; i < s.length(); i++) {
				final char c = s.charAt(i);
				if (c == '(') {
					if (sqrBrkCount != 0) {
						varString = varString + c;
					} else if (sqrBrkCount == 0 && !varString.isEmpty()) {
						// Text between two groups is stored when the next group opens; text after
						// the last ')' is never stored.
						split.add(varString);
						varString = "";
					}
					sqrBrkCount++;
				} else if (c == ')') {
					sqrBrkCount--;
					if (sqrBrkCount != 0) {
						varString = varString + c;
					} else {
						split.add(varString);
						varString = "";
					}
				} else {
					varString = varString + c;
				}
			}
			// Groups combine strictly left to right with no precedence, so "(X) OR (Y) AND (Z)"
			// means (X or Y) and Z.
			boolean ris = false;
			String lastOperator = null;
			for (final String ss : split) {
				if (ss.trim().isEmpty()) {
					continue;
				} else if (ss.trim().equals(AND)) {
					lastOperator = AND;
					continue;
				} else if (ss.trim().equals(OR)) {
					lastOperator = OR;
					continue;
				}
				if (lastOperator == null) {
					// Before the first operator each condition replaces the result, so only the
					// last such condition counts.
					ris = evaluateString(ss);
				} else {
					ris = lastOperator.equals(AND) ? ris && evaluateString(ss) : ris || evaluateString(ss);
				}

			}
			// With no condition at all, as in "{()}", the result stays false.
			return ris;
		} else {
			return evaluateString(s);
		}

	}

}
