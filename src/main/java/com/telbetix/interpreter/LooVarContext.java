package com.telbetix.interpreter;

import com.telbetix.annotation.LooVar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.enterprise.context.SessionScoped;

/**
 * The outermost variables of a user's session (*USER, *SYSTEM, ...): the LOO context that has no
 * parent. The session's bean of the LOO variables, injected as {@code @LooVar VariableContext}.
 */
@LooVar
@SessionScoped
public class LooVarContext implements VariableContext, Serializable {

	private static final long serialVersionUID = 1L;

	private final Map<String, String> variables = Collections.synchronizedMap(new HashMap<>());

	@Override
	public ContextType getContextType() {
		return ContextType.LOO;
	}

	@Override
	public Map<String, String> getVariables() {
		return variables;
	}

	@Override
	public VariableContext getParentVariableContext() {
		// Null ends every climb, so findValue, findFirstContainingType and ancestor lists stop at
		// this context.
		return null;
	}

	@Override
	public List<? extends VariableContext> getVariableContextAnchestors() {
		// A fresh list each call, since findLastContainingType reverses the list it receives in
		// place.
		return new ArrayList<>();
	}
}
