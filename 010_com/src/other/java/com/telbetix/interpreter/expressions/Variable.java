/*
 * Evaluates to the value of a variable whose name is itself computed by a VariableExpression,
 * looked up in the context.
 */
package com.telbetix.interpreter.expressions;

import com.telbetix.interpreter.VariableContext;

public class Variable extends SubExpression {

    private VariableExpression variableExpression;

    @Override
    public String evaluate(VariableContext context) {
        String varName = variableExpression.evaluate(context);
        String varValue = context.findValue(varName);
        // A variable missing from the context yields "" rather than null.
        if (null == varValue) return "";
        return varValue;
    }

    public VariableExpression getVariableExpression() {
        return variableExpression;
    }

    public void setVariableExpression(VariableExpression variableExpression) {
        this.variableExpression = variableExpression;
    }

    /**
     * Renders as variable tags around the inner expression's text.
     */
    @Override
    public String toString() {
        String ret = new String();

        ret += "<variable>" + variableExpression.toString() + "</variable>";

        return ret;
    }
}
