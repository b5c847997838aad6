/*
 * Resolves cell style names from codes that are either plain names or "S(" assignment strings
 * compiled by AssigmentExecutor, where variable S holds the style name and variable C marks a
 * repeated cell; the resolved name is passed to CSSStyleClassGenerator to build the cell's class.
 */
package com.telbetix.webui.gcless;

import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.interpreter.assignments.AssignmentList;
import com.telbetix.interpreter.assignments.VariableAssignment;
import com.telbetix.webui.css.CSSStyleClassGenerator;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.transformer.smeupobj.TelbetixObject;

public class GCellsUtils {
	
	public static String getCellClass(TelbetixObject so, TelbetixUIComponent comp) {
		String style = getGCellStyleName(so.getCodice());
		return "-telbetix-cell-G " + CSSStyleClassGenerator.getSecureCellGClass(style, comp);
	}
	
	
	public static String getPreviousGCellClass(TelbetixObject so, TelbetixUIComponent comp) {
		String gcell = null;
		String codice = so.getCodice(); 
		// An "S(" code counts only when C is "Yes", in any case; a plain code must match two
		// digits, a word character, a digit and a final 1, such as "12A31", and anything else
		// gives null.
		if(codice.startsWith("S(") && isGCellRepeated(codice)) {
				gcell = getGCellStyleName(codice);
		} else if(codice.matches("\\d\\d\\w\\d1")) {
				gcell = codice;
		}
		return gcell;
	}
	
	
	public static String getGCellStyleName(String codice) {
		String style = codice;
		if(style.startsWith("S(")) {
			AssignmentList assignments = AssigmentExecutor.compile(style);
			VariableAssignment assignment = assignments.getAssignment("S");			
			// Without an S assignment, the whole "S(" code is returned as the style name.
			if(assignment != null) {
				style = assignment.getVariableValue().getValue();
			}
		}
		return style;		
	}
	
	
	
	public static boolean isGCellRepeated(String codice) {
		if(codice.startsWith("S(")) {
			AssignmentList assignments = AssigmentExecutor.compile(codice);
			VariableAssignment assignment = assignments.getAssignment("C");			
			if(assignment != null) {
				return "Yes".equalsIgnoreCase(assignment.getVariableValue().getValue());
			}
		}
		return false;
	}
	
	
}
