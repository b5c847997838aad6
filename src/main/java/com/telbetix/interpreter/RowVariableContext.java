package com.telbetix.interpreter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The variables of a single row (its cells' codes by column name), resolved before those of the
 * context it is placed in.
 */
public class RowVariableContext implements VariableContext, Serializable {

	private static final long serialVersionUID = 1L;

	private final Map<String, String> variables = new HashMap<>();
	private VariableContext parentVariableContext;

	@Override
	public ContextType getContextType() {
		return ContextType.ROW;
	}

	@Override
	public Map<String, String> getVariables() {
		return variables;
	}

	@Override
	public VariableContext getParentVariableContext() {
		return parentVariableContext;
	}

	/**
	 * Null makes this row the end of every lookup chain; findValue then sees only its own cells.
	 */
	public void setParentVariableContext(VariableContext parentVariableContext) {
		this.parentVariableContext = parentVariableContext;
	}

	/**
	 * The contexts above this one, from the outermost to the parent; a new list each call.
	 */
	@Override
	public List<? extends VariableContext> getVariableContextAnchestors() {
		List<VariableContext> l = new ArrayList<>();
		// The chain must end in a null parent; a cycle would never end this loop.
		for (VariableContext vc = getParentVariableContext(); null != vc; vc = vc.getParentVariableContext()) {
			// Prepending reverses the walk: parent P under grandparent G gives [G, P].
			l.add(0, vc);
		}
		return l;
	}
}
