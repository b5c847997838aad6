/*
 * Turns a "|"-separated tool template into a name-to-value map, compiling each piece as an
 * assignment; a null or empty template gives an empty map.
 */
package com.telbetix.toolbar;

import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.interpreter.assignments.AssignmentList;
import com.telbetix.interpreter.assignments.VariableAssignment;

import java.util.HashMap;
import java.util.Map;

public class Toolbars {
	public static Map<String, String> fromToolTemplateToMap(final String template) {
		Map<String, String> map = new HashMap<>();
		if (template != null && !template.isEmpty()) {
			// The bar is escaped because split takes a regex, in which an unescaped "|" means
			// alternation.
			String[] split = template.split("\\|");
			for (String s : split) {
				AssignmentList st = AssigmentExecutor.compile(s);
				// Pieces that compile to no assignment or to several are skipped, and a later
				// piece with the same variable name overwrites an earlier one.
				if (st != null && st.getAssignments() != null && st.getAssignments().size() == 1) {
					VariableAssignment va = st.getAssignments().get(0);
					map.put(va.getVariableName().getValue(), va.getVariableValue().getValue());
				}
			}
		}
		return map;
	}
}
