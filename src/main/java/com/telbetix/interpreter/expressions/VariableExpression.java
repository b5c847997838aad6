/*
 * Holds the ordered parts of a parsed expression and evaluates to their results joined in
 * insertion order; the list is created by the first add.
 */
package com.telbetix.interpreter.expressions;

import com.telbetix.interpreter.VariableContext;

import java.util.LinkedList;
import java.util.List;

public class VariableExpression implements Expression {

    /**
     * Null until the first addExpression or setExpressions call.
     */
    private List<SubExpression> expressions;

    public VariableExpression() {
    }

    public void addExpression(SubExpression exp) {
        if (getExpressions() == null) {
            setExpressions(new LinkedList<SubExpression>());
        }

        getExpressions().add(exp);
    }

    @Override
    public String evaluate(VariableContext context) {
        String result = "";
        // Empty input text adds no part, so the list may still be null.
        if (expressions == null) {
            return result;
        }
        for (SubExpression subExpression : expressions) {
            // Parts are evaluated one after another, left to right, and each one receives the same
            // context.
            result = result.concat(subExpression.evaluate(context));
        }
        return result;
    }

    public List<SubExpression> getExpressions() {
        return expressions;
    }

    public void setExpressions(List<SubExpression> expressions) {
        this.expressions = expressions;
    }

    @Override
    public String toString() {
        String ret = new String();

        ret += "<variableExpression>";

        // A null or empty list renders as the enclosing tags only.
        if (expressions != null && !expressions.isEmpty()) {
            for (SubExpression subExpression : expressions) {
                ret += subExpression.toString();
            }
        }
        return ret += "</variableExpression>";
    }
}
