package com.telbetix.interpreter.expressions;

/**
 * Where a dynamic variable gets its value: from this component (LOCAL) or from outside it
 * (EXTERNAL).
 */
public enum DynamicVariableType {
	/**
	 * DynamicVariable.isLocal is true only for LOCAL.
	 */
	LOCAL, EXTERNAL
}
