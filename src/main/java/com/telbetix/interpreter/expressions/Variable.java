/*
 * Resolves a variable reference to its value in a VariableContext, optionally taking a substring
 * given after the name as a 1-based start and a length.
 */
package com.telbetix.interpreter.expressions;

import com.telbetix.interpreter.VariableContext;

public class Variable extends SubExpression {
	private VariableExpression variableExpression;

	@Override
	public String evaluate(VariableContext context) {
		String varName = variableExpression.evaluate(context);
		// A name such as "CODE:3:4" splits into "CODE" and the bounds ["3", "4"]; segments past
		// the second are ignored.
		int indexOf = varName.indexOf(':');
		String[] split = null;
		if (indexOf != -1) {
			split = varName.substring(indexOf + 1).split(":");
			varName = varName.substring(0, indexOf);			
		}
		String varValue = context.findValue(varName);
		// Unknown variables evaluate to an empty string.
		if (null == varValue) {
			return "";
		}
		if (split != null) {
			try {
				int beginIndex = 0;
				int endIndex = varValue.length();
				// Start and length are both clamped to the value's bounds, so an out-of-range
				// reference gives a shorter or empty string.
				beginIndex = Integer.parseInt(split[0]) - 1;
				beginIndex = Math.max(0, Math.min(beginIndex, varValue.length()));
				if (split.length > 1) {
					// For the value "HELLOWORLD", ":3:4" gives beginIndex 2 and endIndex 6, so
					// "LLOW"; ":20" alone clamps beginIndex to 10 and gives "".
					endIndex = beginIndex + Integer.parseInt(split[1]);
					if (endIndex > varValue.length()) {
						endIndex = varValue.length();
					}					
				}
				// A negative length would put the end before the start; this turns it into an
				// empty result.
				endIndex = Math.max(endIndex, beginIndex);
				varValue = varValue.substring(beginIndex, endIndex);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		
		return varValue;
	}

	public VariableExpression getVariableExpression() {
		return variableExpression;
	}

	public void setVariableExpression(VariableExpression variableExpression) {
		this.variableExpression = variableExpression;
	}
	
	@Override public String toString(){
		String ret = new String();
		ret += "<variable>"+variableExpression.toString()+"</variable>";
		return ret;
	}

}
