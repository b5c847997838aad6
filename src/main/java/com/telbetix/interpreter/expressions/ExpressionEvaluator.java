/*
 * Parses template text into a tree of parts by tracking square-bracket depth. Text outside
 * brackets becomes a Constant, and each outermost bracketed group becomes a Variable whose inner
 * text is parsed the same way, so brackets can nest. The resulting VariableExpression joins its
 * parts in order; compile returns the tree for reuse, while evaluateExpression parses again on
 * each call.
 */
package com.telbetix.interpreter.expressions;

import com.telbetix.interpreter.VariableContext;
import com.telbetix.interpreter.SyntaxException;

public class ExpressionEvaluator {

    public String evaluateExpression(String expr, VariableContext context) {
        return variableExpression(expr).evaluate(context);
    }

    public Expression compile(String exp) {
        return variableExpression(exp);
    }

    private VariableExpression variableExpression(String expr) {
        int sqrBrkCount = 0;
        VariableExpression exp = new VariableExpression();

        String constString = "";
        String varString = "";

        // For a[b[c]]d the loop adds Constant a when the first [ opens, adds the group [b[c]] when
        // the depth returns to zero, and leaves the trailing d for after the loop.
        for (int i = 0; i < expr.length(); i++) {
            char c = expr.charAt(i);

            if (c == '[') {
                if (sqrBrkCount == 0 && !constString.isEmpty()) { //adding previous constant string
                    exp.addExpression(subExpression(constString));
                    constString = "";
                }
                sqrBrkCount++;
                varString += c;
            } else if (c == ']') {
                sqrBrkCount--;
                varString += c;
                if (sqrBrkCount == 0) { //adding completed variable subexpression
                    exp.addExpression(subExpression(varString));
                    varString = "";
                }
            } else if (sqrBrkCount == 0) { //building constant string
                constString += c;
            } else { //building variable sub expression
                varString += c;
            }
        }

        if (!constString.isEmpty()) {
            exp.addExpression(subExpression(constString));
        }

        // Input left open, such as [a, ends at depth one and is rejected here, after any trailing
        // constant has already been added.
        if (sqrBrkCount != 0) {
            throw new SyntaxException("[ ]  unbalanced near " + expr);
        }

        return exp;
    }

    private SubExpression subExpression(String expr) {
        SubExpression exp;

        int firstQuadra = expr.indexOf('[');
        int lastQuadra = expr.lastIndexOf(']');

        if (firstQuadra == -1 && lastQuadra == -1) {
            exp = new Constant(expr);
        } else if (lastQuadra != -1 && firstQuadra == 0 && lastQuadra == expr.length() - 1) {
            // Since the brackets sit at both ends, this holds only when the text is exactly [].
            if (firstQuadra == lastQuadra - 1) {
                throw new SyntaxException("Empty [] in " + expr);
            }

            Variable var = new Variable();
            var.setVariableExpression(variableExpression(expr.substring(1, lastQuadra)));
            exp = var;
        } else {
            throw new SyntaxException("[ ]  unbalanced near " + expr);

        }
        return exp;
    }
}
