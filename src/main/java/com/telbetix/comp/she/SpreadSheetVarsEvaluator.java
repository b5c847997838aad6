/*
 * Exposes a VariableContext to the template under the "smeupvars" key. eval hands the expression
 * to evaluateExpression and returns its text unchanged.
 */
package com.telbetix.comp.she;

import com.telbetix.interpreter.VariableContext;

public class SpreadSheetVarsEvaluator {

  VariableContext variableContext;
  
  public SpreadSheetVarsEvaluator(VariableContext variableContext) {
    super();
    this.variableContext = variableContext;
  }

  
  public VariableContext getVariableContext() {
    return variableContext;
  }

  public void setVariableContext(VariableContext variableContext) {
    this.variableContext = variableContext;
  }


  public String eval(String variableExpression) {
    return variableContext.evaluateExpression(variableExpression);
  }

}
