/*
 * Turns a string of assignments such as "A(1) B(x y)" into an AssignmentList and can run it on a
 * variable context. compile scans the string one character at a time and cuts it at each closing
 * parenthesis that matches an opening one. It hands each piece to variableAssignment, which splits
 * it into a name and a value; compileAsNameValueMap and executeAssigment both build on compile.
 */
package com.telbetix.interpreter.assignments;

import com.telbetix.interpreter.VariableContext;
import com.telbetix.interpreter.SyntaxException;

import java.util.HashMap;
import java.util.Map;

public class AssigmentExecutor {

    public static AssignmentList compile(String expr) {

        if (expr == null) {
            throw new SyntaxException("Unparsable String: " + expr);
        }

        AssignmentList list = new AssignmentList();

        // inValue is true from a statement's opening parenthesis to its matching close, and pCount
        // counts parentheses opened inside the value, so "A(f(1))" keeps "f(1)" whole and closes
        // only at the last ")".
        boolean inValue = false;
        int pCount = 0;
        String statement = "";

        for (int i = 0; i < expr.length(); i++) {
            char c = expr.charAt(i);
            if (c == '(') {
                if (inValue) {
                    pCount++;
                }
                inValue = true;
                statement += c;
            } else if (c == ')') {

                if (inValue && pCount > 0) {
                    pCount--;
                    statement += c;
                } else if (!inValue) {
                    throw new SyntaxException("\"(\" expected at " + expr + '(' + i + ')');
                } else {
                    inValue = false;
                    statement += c;

                    list.addAssignment(variableAssignment(statement));
                    statement = "";
                }
            } else {
                // Spaces outside a value are dropped and spaces inside are kept: "B (x y)" becomes
                // "B(x y)".
                if (c != ' ') {
                    statement += c;
                } else if (inValue) {
                    statement += c;
                }
            }
        }

        // An input with no complete statement, such as "" or "A", fails here.
        if (list.getAssignments() == null || list.getAssignments().isEmpty()) {
            throw new SyntaxException("\"Error validating variables in expression" + expr + ": (\" or \")\" expected. Syntax is not valid. Valid syntax is var(val) ");
        }

        return list;
    }

    public static Map<String, String> compileAsNameValueMap(String expression) {

        Map<String, String> result = new HashMap<>();

        AssignmentList assignments = compile(expression);
        for (VariableAssignment va : assignments.getAssignments()) {

            // A name given twice keeps its last value, because put replaces the earlier entry.
            result.put(va.getVariableName().getValue(), va.getVariableValue().getValue());
        }

        return result;
    }

    public static void executeAssigment(String expr, VariableContext context) {
        // Any occurrence of *Clear() empties the whole context, and the rest of the expression is
        // not run.
        if (expr.contains("*Clear()")) {
            context.getVariables().clear();
        } else {
            compile(expr).execute(context);
        }
    }

    private static VariableAssignment variableAssignment(String expr) {
        VariableAssignment ass = new VariableAssignment();

        // The name is the text before the first "(", and the value is the text between it and the
        // last ")", so nested parentheses stay in the value.
        int aperta = expr.indexOf('(');
        int chiusa = expr.lastIndexOf(')');

        if (aperta == -1 || chiusa == -1) {
            throw new SyntaxException("\"(\" or \")\" expected in " + expr);
        } else {
            String vname = expr.substring(0, aperta);
            if (vname.isEmpty()) {
                throw new SyntaxException("variable name expected in " + expr);
            }

            ass.setVariableName(new VariableName(vname));

            String vvalue = expr.substring(aperta + 1, chiusa);
            ass.setVariableValue(new VariableValue(vvalue));

        }
        return ass;
    }
}
