package com.telbetix.interpreter;

/**
 * The variables a column formula is computed with: the row's values as literals of the formula
 * engine, resolved before those of the component.
 */
public class FormulaVariableContext extends RowVariableContext {

	/**
	 * Only the class differs from RowVariableContext; the ROW context type and parent lookup are
	 * inherited.
	 */
	private static final long serialVersionUID = 1L;
}
