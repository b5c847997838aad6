package com.telbetix.interpreter.expressions;

/**
 * A part of a {@link VariableExpression}: a constant text or a variable.
 */
public abstract class SubExpression implements Expression {
}
