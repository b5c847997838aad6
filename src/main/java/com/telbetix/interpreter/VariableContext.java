/*
 * Defines a tree of variable scopes, each holding a String-to-String map, a type, a parent and an
 * ancestor list, with default methods that read, write and route values through that tree. Lookups
 * check the local map and then climb through parents, and a name of the form NAME:start:length
 * returns a substring of the stored value. Bracketed expressions are expanded by
 * ExpressionEvaluator, and brace-wrapped conditions are checked by validateExpression and
 * evaluateString. Assignments from a TelbetixVariables are grouped by kind; each group is expanded
 * in a resolution context, sent to the nearest or chosen context of a matching type, expanded
 * again there and applied by AssigmentExecutor.
 */
package com.telbetix.interpreter;

import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.interpreter.expressions.DynamicVariable;
import com.telbetix.interpreter.expressions.ExpressionEvaluator;

import it.zenviro.setup.TelbetixVariables;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Row;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlTransient;

import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@XmlTransient
public interface VariableContext {

	/**
	 * The type decides where routed assignments land: COM goes to the nearest WUP, LOO to the
	 * nearest LOO, SSC to the nearest SCH, SEC to the nearest SEC, and SCH through
	 * findLastContainingType.
	 */
	public enum ContextType {
		WUP, SCH, SEC, ROW, LOO
	};

	public static final Logger LOGGER = LoggerFactory.getLogger(VariableContext.class);

	public ContextType getContextType();

	/**
	 * Most default methods read and write this map directly, so it must be mutable. Only
	 * getVariablesStartingWith, putAllObjects and putAllRowObjects check it for null.
	 */
	public Map<String, String> getVariables();

	/**
	 * Null marks the root, and it ends the recursion in findValue, getVariablesStartingWith and
	 * findFirstContainingType.
	 */
	public VariableContext getParentVariableContext();
	
	/**
	 * findLastContainingType reverses the returned list in place, so a list that the
	 * implementation keeps and reuses is left reversed afterwards.
	 */
	public List<? extends VariableContext> getVariableContextAnchestors();

	//contains all the methods already implements
	public default void put(String name, String value) {
		// The value "*CLEAR" deletes the name instead of storing it, so put(name, "*CLEAR") has
		// the same effect as remove(name).
		if ("*CLEAR".equals(value)) {
			this.getVariables().remove(name);
		} else {
			this.getVariables().put(name, value);
		}
	}

	public default Map<String, String> getVariablesStartingWith(String prefix) {
		if (this.getVariables() == null) {
			return new HashMap<>();
		}

		// The prefix match ignores case. Collectors.toMap throws if any matching entry has a null
		// value.
		Map<String, String> vars = this.getVariables().entrySet().stream().filter(e -> e.getKey().toLowerCase().startsWith(prefix.toLowerCase())).collect(Collectors.toMap(a -> a.getKey(), a -> a.getValue()));
		VariableContext telbetixUIComponent = this.getParentVariableContext();
		if (null != telbetixUIComponent) {
			// The parent's result already includes all of its own ancestors, and putIfAbsent lets
			// the nearer context win. For example, if the child has ab=1 and the parent has ab=2
			// and abc=3, the result is ab=1 and abc=3.
			getParentVariableContext().getVariablesStartingWith(prefix).entrySet().stream().forEach(e -> {
				vars.putIfAbsent(e.getKey(), e.getValue());
			});
		}

		return vars;
	}

	public default String findValue(String name) {
		// get() applies the NAME:start:length syntax at every level. An empty string counts as
		// found and stops the climb; only null moves the search on to the parent.
		String value = this.get(name);
		if (null != value) {
			LOGGER.trace("I found variable ''{}'' in {}", name, this.toString());
		} else {
			LOGGER.trace("Variable ''{}'' not found in {}. Tring parent", name, this.toString());
			VariableContext telbetixUIComponent = this.getParentVariableContext();
			if (null != telbetixUIComponent) {
				value = getParentVariableContext().findValue(name);
			}
		}

		return value;

	}

	public default String get(String name) {
		int i = name.indexOf(":");
		if (i != -1) {
			// For example, "CODE:2:3" reads CODE, and if it holds "ABCDEF" the result is "BCD". A
			// null or empty stored value is returned unchanged, without being cut.
			String[] splits = name.split(":");
			String value = this.getVariables().get(splits[0]);
			if (value != null && !value.isEmpty())
				value = substringVariable(splits, value);
			return value;
		} else {
			return this.getVariables().get(name);
		}

	}

	/**
	 * @param chuncks type like: NAME:start:length or NAME:start
	 * @return the extracted String
	 */
	public static String substringVariable(String[] chuncks, String value) {
		String v = "";
		if (null != chuncks && chuncks.length > 0 && null != value && !value.isEmpty()) {
			int start = Integer.parseInt(chuncks[1]) - 1;
			if (start > -1) {
				int length = value.length() - start;
				if (chuncks.length == 3)
					length = Integer.parseInt(chuncks[2]);
				if (start + length > value.length())
					length = value.length() - start;
				if (start > start + length)
					; // do nothing
				else
					v = value.substring(start, start + length);
			}
		}
		return v;
	}

	public default int size() {
		return this.getVariables().size();
	}

	public default boolean isEmpty() {
		return this.getVariables().isEmpty();
	}

	public default boolean containsKey(String k) {
		return this.getVariables().containsKey(k);
	}

	public default boolean containsValue(String value) {
		return this.getVariables().containsValue(value);
	}

	public default String remove(String k) {
		return this.getVariables().remove(k);
	}

	public default void putAll(Map<? extends String, ? extends String> m) {
		this.getVariables().putAll(m);
	}

	/**
	 * Stores each object's getCodice() under its key. Entries with a null key or value are
	 * skipped, and nothing happens when the map is null.
	 */
	public default void putAllObjects(Map<? extends String, ? extends TelbetixObject> m) {
		if (null != this.getVariables()) {
			m.entrySet().stream().filter(e -> null != e.getValue() && null != e.getKey()).forEach(e -> {
				this.getVariables().put(e.getKey(), e.getValue().getCodice());
			});
		}
	}

	/**
	 * Works like putAllObjects but takes each cell's getTelbetixObject().getCodice().
	 */
	public default void putAllRowObjects(Row r) {
		if (null != this.getVariables()) {
			r.entrySet().stream().filter(e -> null != e.getValue() && null != e.getKey()).forEach(e -> {
				this.getVariables().put(e.getKey(), e.getValue().getTelbetixObject().getCodice());
			});
		}
	}

	public default void clearVariables(Map<? extends String, ? extends Object> m) {
		// Removes every key that appears in m, whatever values either map holds.
		this.getVariables().keySet().removeAll(m.keySet());
	}

	public default void clear() {
		this.getVariables().clear();
	}

	public default Set<String> keySet() {
		return this.getVariables().keySet();
	}

	public default Collection<String> values() {
		return this.getVariables().values();
	}

	public default Set<Map.Entry<String, String>> entrySet() {
		return this.getVariables().entrySet();
	}

	public default String get(Object k) {
		// Casts the key to String, so any other key type throws ClassCastException, and the call
		// then follows get(String), including the colon syntax.
		return this.get((String) k);
	}

	public default boolean evaluateString(String s) {
		// The operators with a single space on each side are tried in the order EQ, NE, GE; the
		// first whose split gives exactly two parts is used. Any other text counts as true.
		if (s.contains(" EQ ")) {
			// String.split drops trailing empty parts, so "A EQ " yields one part and falls
			// through to the next checks. The EQ and NE comparisons are exact and case-sensitive.
			String[] split = s.split(" EQ ");
			if (split.length == 2) {
				return split[0].equals(split[1]);
			}
		}
		if (s.contains(" NE ")) {
			String[] split = s.split(" NE ");
			if (split.length == 2) {
				return !(split[0].equals(split[1]));
			}
		}
		if (s.contains(" GE ")) {
			String[] split = s.split(" GE ");
			if (split.length == 2) {
				// Two numbers compare by value, so "9 GE 10" is false; other text as strings.
				return NumberUtils.isParsable(split[0]) && NumberUtils.isParsable(split[1])
						? new BigDecimal(split[0]).compareTo(new BigDecimal(split[1])) >= 0
						: split[0].compareTo(split[1]) >= 0;
			}
		}
		return true;
	}

	public default VariableContext findLastContainingType(ContextType contextType) {
		VariableContext vc = null;
		LOGGER.trace("Extracting first {} up to {}", contextType, this.toString());
		List<? extends VariableContext> ancestors = this.getVariableContextAnchestors();
		// We start from the bottom (parent context)
		Collections.reverse(ancestors);
		for(VariableContext vctx: ancestors) {
			if (contextType.equals(vctx.getContextType())) {
				vc = vctx;
				break;
			}
		}
		if (null == vc && contextType.equals(this.getContextType())) {
			vc = this;
		}

		return vc;
	}

	/**
	 * return evaluated expression by checking "[...]"
	 * 
	 * @param expression,
	 *            String expression
	 * @return the evaluated expression, re-evaluated while it still contains "["
	 */
	public default String evaluateExpression(String expression) {
		// A null or empty expression yields "" without calling the evaluator.
		if (expression != null && !"".equals(expression)) {
			LOGGER.trace("Evaluating expression ''{}'' in context {}={}", expression, getClass(), getVariables());
			// evaluate expression
			ExpressionEvaluator ee = new ExpressionEvaluator();
			String evalExp = ee.evaluateExpression(expression, this);
			LOGGER.debug("Evaluated Expression is ''{}''", evalExp);

			// controllo la presenza di altre espressioni
			if (evalExp.contains("[")) {
				return evaluateExpression(evalExp);
			}
			return evalExp;
		}
		return "";
	}

	/**
	 * Execute assignments for every type of contexts
	 * 
	 * @param var
	 */
	public default void executeAssignments(TelbetixVariables var) {
		// Uses this context both to expand the expressions and as the start point for routing
		// them.
		executeAssignments(this, var);
	}

	/**
	 * Execute assignments on this context
	 * 
	 * @param resolutionContext
	 * @param expression
	 */
	public default void executeAssignments(VariableContext resolutionContext, String expression) {
		LOGGER.debug("Executing assignment ''{}'' in context {} ", this.toString(), expression);
		if (expression != null) {
			LOGGER.trace("Context {} was {}", this.toString(), this.getVariables());
			// The expression is expanded in resolutionContext, but the resulting assignments are
			// written into this context. A null expression is ignored.
			AssigmentExecutor.executeAssigment(resolutionContext.evaluateExpression(expression), this);
			LOGGER.trace("Context {} is {}", this.toString(), this.getVariables());
		}
	}

	/**
	 * Execute assignments for every type of contexts
	 * 
	 * @param resolutionContext
	 * @param var
	 */
	public default void executeAssignments(VariableContext resolutionContext, TelbetixVariables var) {
		// The groups run in the fixed order SCH, SEC, SSC, COM, LOO, and a null or empty list is
		// skipped. Each expression runs in turn, so later ones can read values written by earlier
		// ones.
		if (var.getSchExpressions() != null && !var.getSchExpressions().isEmpty()) {
			var.getSchExpressions().stream().forEach(expr -> executeSCHAssignments(resolutionContext, expr));
		}
		if (var.getSecExpressions() != null && !var.getSecExpressions().isEmpty()) {
			var.getSecExpressions().stream().forEach(expr -> executeSECAssignments(resolutionContext, expr));
		}
		if (var.getSscExpressions() != null && !var.getSscExpressions().isEmpty()) {
			var.getSscExpressions().stream().forEach(expr -> executeSSCAssignments(resolutionContext, expr));
		}
		if (var.getComExpressions() != null && !var.getComExpressions().isEmpty()) {
			var.getComExpressions().stream().forEach(expr -> executeCOMAssignments(resolutionContext, expr));
		}
		if (var.getLooExpressions() != null && !var.getLooExpressions().isEmpty()) {
			var.getLooExpressions().stream().forEach(expr -> executeLOOAssignments(resolutionContext, expr));
		}
	}

	/**
	 * Execute assignments for WUP context
	 * 
	 * @param resolutionContext
	 * @param comExpression
	 */
	public default void executeCOMAssignments(VariableContext resolutionContext, String comExpression) {
		// The text is expanded here, and expanded again by the target's executeAssignments, which
		// also calls resolutionContext.evaluateExpression. If there is no WUP context in the
		// chain, the assignment is dropped.
		String com = resolutionContext.evaluateExpression(comExpression);
		VariableContext context = this.findFirstContainingType(ContextType.WUP);
		if (null != context) {
			context.executeAssignments(resolutionContext, com);
		}
	}

	/**
	 * Execute assignments for LOO context
	 * 
	 * @param resolutionContext
	 * @param looExpression
	 */
	public default void executeLOOAssignments(VariableContext resolutionContext, String looExpression) {
		String loo = resolutionContext.evaluateExpression(looExpression);
		VariableContext context = this.findFirstContainingType(ContextType.LOO);
		if (null != context) {
			context.executeAssignments(resolutionContext, loo);
		}
	}

	/**
	 * Execute assignments for SCH context
	 * 
	 * @param resolutionContext
	 * @param schExpression
	 */
	public default void executeSCHAssignments(VariableContext resolutionContext, String schExpression) {
		String sch = resolutionContext.evaluateExpression(schExpression);
		// The target comes from the ancestor list rather than the parent chain, unlike the other
		// kinds of assignment.
		VariableContext context = this.findLastContainingType(ContextType.SCH);
		if (null != context) {
			// Executes CONAP only on last SCH context
			boolean isConapExpression = schExpression.toUpperCase().contains("*CONAP(");

			if (false == isConapExpression || this.equals(context)) {
				context.executeAssignments(resolutionContext, sch);
			}
		}
	}

	/**
	 * Execute assignments for SEC context
	 * 
	 * @param resolutionContext
	 * @param secExpression
	 */
	public default void executeSECAssignments(VariableContext resolutionContext, String secExpression) {
		String sec = resolutionContext.evaluateExpression(secExpression);

		// An SCH context takes SEC assignments into itself. Any other context sends them to the
		// nearest SEC, which may be itself.
		if (this.getContextType() == ContextType.SCH) {
			executeAssignments(resolutionContext, sec);
		} else {
			VariableContext context = this.findFirstContainingType(ContextType.SEC);
			if (null != context) {
				context.executeAssignments(resolutionContext, sec);
			}
		}

	}

	/**
	 * Execute assignments for SSC context
	 * 
	 * @param resolutionContext
	 * @param sscExpression
	 */
	public default void executeSSCAssignments(VariableContext resolutionContext, String sscExpression) {
		String ssc = resolutionContext.evaluateExpression(sscExpression);
		VariableContext context = this.findFirstContainingType(ContextType.SCH);
		if (null != context) {
			context.executeAssignments(resolutionContext, ssc);
		}
	}

	/**
	 * From this context, climb ancestors querying their types until contextType is
	 * found
	 * 
	 * @param contextType
	 * @return the first matching context, or null if none is found
	 */
	public default VariableContext findFirstContainingType(ContextType contextType) {
		// The search includes this context and then follows parent links only, ignoring
		// getVariableContextAnchestors.
		VariableContext vc = null;
		LOGGER.trace("Extracting first {} up to {}", contextType, this.toString());
		if (contextType.equals(this.getContextType())) {
			LOGGER.trace("Context {} found", this.toString());
			vc = this;
		} else {
			VariableContext parentContext = this.getParentVariableContext();
			if (null != parentContext) {
				vc = parentContext.findFirstContainingType(contextType);
			}
		}
		return vc;
	}

	public default boolean validateExpression(String expression) {
		// The condition must be wrapped in braces, or the result is false. Inside, the text is
		// trimmed, runs of spaces are collapsed and it is uppercased, so "{a EQ A}" is true.
		if (expression == null || expression.trim().isEmpty())
			return false;
		if (!expression.startsWith("{"))
			return false;
		if (!expression.endsWith("}"))
			return false;

		String s = expression.substring(1, expression.length() - 1).trim().replaceAll(" +", " ").toUpperCase();
		List<String> split = new ArrayList<>();
		// Splits the text into top-level parenthesised groups and the text between them. Nested
		// parentheses stay inside their group's text.
		if (s.startsWith("(") && s.endsWith(")")) {
			int sqrBrkCount = 0;
			String varString = "";
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				
				if (c == '(') {
					if (sqrBrkCount != 0) {
						varString = varString + c;
					} else if (sqrBrkCount == 0) {
						// Text collected outside any group, such as " AND ", is saved when the
						// next group opens.
						if (!varString.isEmpty()) {
							split.add(varString);
							varString = "";
						}
					}
					sqrBrkCount++;
				} else if (c == ')') {
					sqrBrkCount--;
					if (sqrBrkCount == 0) {
						split.add(varString);
						varString = "";
					} else {
						varString = varString + c;
					}
				} else {
					varString = varString + c;
				}
			}

			boolean ris = false;
			String lastOperator = null;
			// The fragments are combined strictly from left to right with no precedence. "{(A EQ
			// A) AND (B NE C)}" gives true, then AND, then true, so the result is true. A text
			// fragment that is neither AND nor OR is evaluated as a condition, and evaluateString
			// treats it as true.
			for (String ss : split) {
				if (!ss.trim().isEmpty()) {
					if (ss.trim().equals(AND)) {
						lastOperator = AND;
					} else if (ss.trim().equals(OR)) {
						lastOperator = OR;
					} else {
						if (lastOperator == null)
							ris = evaluateString(ss);
						else {
							if (lastOperator.equals(AND))
								ris = ris && evaluateString(ss);
							else
								ris = ris || evaluateString(ss);
						}
					}
				}
			}

			return ris;
		} else {
			// Text that is not wrapped in parentheses is treated as a single condition.
			return evaluateString(s);
		}
	}

	public default boolean isDynamicVariable(String expression) {
		return DynamicVariable.isDynamicVariable(expression);
	}

	/**
	 * validateExpression compares the trimmed, uppercased text between groups against AND and OR.
	 */
	public static final String AND = "AND";
	public static final String OR = "OR";
	public static final String EQ = "EQ";
	public static final String NE = "NE";
	public static final String GE = "GE";

	public default void setFocusedField(String focusFieldName) {
		// The old value is removed first, so a null or blank name simply clears FocusedField.
		this.remove("FocusedField");
		if (focusFieldName == null)
			return;
		if (focusFieldName.trim().equals(""))
			return;
		this.put("FocusedField", focusFieldName);
	}

	public default String getFocusedField() {
		// Reads only this context's map, with no fallback to the parent.
		return this.get("FocusedField");
	}
}
