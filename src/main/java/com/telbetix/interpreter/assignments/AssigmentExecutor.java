package com.telbetix.interpreter.assignments;

import com.telbetix.interpreter.SyntaxException;
import com.telbetix.interpreter.VariableContext;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Parses expressions of the form name(value) name2(value2) into assignments; spaces outside
 * parentheses are dropped, so "A (1) B(2)" gives A=1 and B=2.
 */
public class AssigmentExecutor {
	
	public static AssignmentList compile(String expr) {
		AssignmentList list = new AssignmentList();
		if (expr==null) throw new SyntaxException("Unparsable String: "+expr);
		if (expr.trim().isEmpty()) return list;
		boolean inValue = false;
		int pCount=0;
		String statement = "";
		for(int i=0;i<expr.length();i++) {
			char c =  expr.charAt(i); 
			// Only the first "(" opens a value; later ones are nested and counted so their ")"
			// stays part of the value, e.g. "A(f(x))" gives value "f(x)".
			if (c=='(') {
				if (inValue) pCount++;
				inValue=true;
				statement += c;
			} else if (c==')') {
				if (inValue && pCount>0) {
					pCount--;
					statement += c;
				}
				else {
					// A ")" with no open value is rejected, but text after the last ")" is
					// silently dropped, e.g. "A(1)B" yields only A.
					if (!inValue) throw new SyntaxException("\"(\" expected at "+expr+"("+i+")");
					inValue=false;
					statement += c;
					list.addAssignment(variableAssignment(statement));
					statement = "";
				}
			} else if (c==' ') {
				// spaces are kept only inside values
				if (inValue) {
					statement += c;
				}
			} else {
				statement += c;
			}
		}
		// A non-blank expression that yields no assignment at all, such as "ABC", is a syntax
		// error, while a blank one returns an empty list.
		if (list.getAssignments()==null||list.getAssignments().isEmpty()) throw new SyntaxException("\"Error validating variables in expression"+expr+": (\" or \")\" expected. Syntax is not valid. Valid syntax is var(val) ");
		return list;
	}

	public static Map<String, String> compileAsNameValueMap(String expression) {
		Map<String, String> result = new HashMap<>();
		AssignmentList assignments = compile(expression);
		
		for(VariableAssignment va : assignments.getAssignments()) {
			// Duplicate names keep the value of the last occurrence, because later puts overwrite
			// earlier ones.
			result.put(va.getVariableName().getValue(), va.getVariableValue().getValue());
		}
		
		return result;
	}
	
	public static void executeAssigment(String expr, VariableContext context) {
		// Any expression containing "*Clear()" clears every variable and ignores the other
		// assignments in it.
		if (expr.contains("*Clear()")) {
			context.getVariables().clear();
		} else {
			compile(expr).execute(context);
		}
	}

	private static VariableAssignment variableAssignment(String expr) {
		VariableAssignment ass = new VariableAssignment();
		int aperta = expr.indexOf('(');
		// The last ")" is used, so nested parentheses inside the value are preserved.
		int chiusa = expr.lastIndexOf(')');
		if (aperta==-1 || chiusa==-1) throw new SyntaxException("\"(\" or \")\" expected in "+expr);
		String vname = expr.substring(0, aperta);
		if (vname.isEmpty()) throw new SyntaxException("variable name expected in "+expr);
		ass.setVariableName(new VariableName(vname));
		String vvalue = expr.substring(aperta+1, chiusa);
		ass.setVariableValue(new VariableValue(vvalue));
		return ass;
	}
	
	/**
	 * Adds or replaces an assignment in the setup section of the given FUN and returns the resulting FUN
	 */
	public static String addToSetupSetup(String f, String var, String value) {
		FUN parsedFun = new FUNParser().parse(f);
		AssignmentList al = compile(parsedFun.getSetupSetup());
		VariableAssignment va = al.getAssignment(var);
		
		// A variable missing from the setup is appended at the end, while an existing one is
		// updated in place.
		if(null == va) {
			va = new VariableAssignment();
			va.setVariableName(new VariableName(var));
			al.addAssignment(va);
		}
		va.setVariableValue(new VariableValue(value));
		parsedFun.setSetupSetup(al.format());
		return parsedFun.toString();
	}
	
	/**
	 * Checks whether the setup section of the given FUN contains a non-empty assignment for the variable
	 */
	public static boolean setupSetupContains(String f, String var) {
		FUN parsedFun = new FUNParser().parse(f);
		AssignmentList al = compile(parsedFun.getSetupSetup());
		VariableAssignment va = al.getAssignment(var);
		
		// A variable present with an empty value counts as absent.
		if(null != va && !"".equals(va.getVariableValue().getValue())) {
			return true;
		}
		
		return false;
	}

	/**
	 * Adds or replaces an assignment in the parameter section of the given FUN and returns the
	 * resulting FUN.
	 */
	public static String addToParametro(String f, String var, String value) {
		FUN parsedFun = new FUNParser().parse(f);
		parsedFun.setParametro(put(parsedFun.getParametro(), var, value));
		return parsedFun.toString();
	}

	/**
	 * Adds or replaces an assignment in the input section of the FUN.
	 */
	public static void addToInput(FUN fun, String var, String value) {
		fun.setInput(put(fun.getInput(), var, value));
	}

	/**
	 * The value that the parameter section of the FUN assigns to the variable, null when it
	 * assigns none.
	 */
	public static String getParamValue(FUN f, String var) {
		return valueOf(f.getParametro(), var);
	}

	/**
	 * The value that the setup section of the given FUN assigns to the variable, null when it
	 * assigns none.
	 */
	public static String getSetupSetupVarValue(String f, String var) {
		return valueOf(new FUNParser().parse(f).getSetupSetup(), var);
	}

	private static String put(String section, String var, String value) {
		AssignmentList al = compile(null == section ? "" : section);
		VariableAssignment va = al.getAssignment(var);
		if (null == va) {
			va = new VariableAssignment();
			va.setVariableName(new VariableName(var));
			al.addAssignment(va);
		}
		va.setVariableValue(new VariableValue(value));
		return al.format();
	}

	private static String valueOf(String section, String var) {
		VariableAssignment va = compile(null == section ? "" : section).getAssignment(var);
		return null == va ? null : va.getVariableValue().getValue();
	}
}
