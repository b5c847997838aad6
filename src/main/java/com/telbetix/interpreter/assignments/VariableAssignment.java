/*
 * Pairs one variable name with an optional value; when executed, it stores the name's text in the
 * context mapped to the value's text, or to null when no value is set.
 */
package com.telbetix.interpreter.assignments;

import com.telbetix.interpreter.VariableContext;

import java.util.Optional;

public class VariableAssignment implements Statement {

    private VariableName variableName;
    private VariableValue variableValue;

    @Override
    public void execute(VariableContext context) {

        context.put(getVariableName().getValue(), Optional.ofNullable(getVariableValue()).map(VariableValue::getValue).orElse(null));

    }

    public VariableName getVariableName() {
        return variableName;
    }

    public VariableValue getVariableValue() {
        return variableValue;
    }

    public void setVariableName(VariableName variableName) {
        this.variableName = variableName;
    }

    public void setVariableValue(VariableValue variableValue) {
        this.variableValue = variableValue;
    }

    @Override
    public String toString() {
        String ret = new String();

        // String concatenation prints an unset name or value as the text null.
        ret += "<assigment>" + variableName + variableValue + "</assigment>";

        return ret;
    }

}
