/*
 * Converts between submitted strings and TelbetixTreeNode values for JSF components that use the
 * "stnConverter" id. The incoming string is compiled as an assignment list. TPK supplies the
 * node's object, EXEC and TESTO set fields on that object, and ROW holds a nested assignment list
 * that becomes the node's row. Outgoing values are rendered with toString.
 */
package com.telbetix.comp.tree;

import com.telbetix.interpreter.SyntaxException;
import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.interpreter.assignments.AssignmentList;
import com.telbetix.interpreter.assignments.VariableAssignment;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.FacesConverter;

@FacesConverter(value = "stnConverter")
public class TelbetixTreeNodeConverter implements Converter {

	@Override
	public Object getAsObject(FacesContext context, UIComponent component, String value) {
		if (value != null) {
			try {
				AssignmentList st = AssigmentExecutor.compile(value);
				VariableAssignment va = st.getAssignment("TPK");
				VariableAssignment vaExec = st.getAssignment("EXEC");
				VariableAssignment vaTesto = st.getAssignment("TESTO");

				TelbetixTreeNode n;
				// Without TPK the node comes from the no-arg constructor, so it may lack a user
				// object; the null check below then skips EXEC and TESTO.
				if (va != null)
					n = new TelbetixTreeNode(new TelbetixObject(va.getVariableValue().getValue()));
				else
					n = new TelbetixTreeNode();
				if (n.getUserObject() != null) {
					if (vaExec != null) {
						n.getUserObject().setExec(vaExec.getVariableValue().getValue());
					}
					if (vaTesto != null) {
						n.getUserObject().setTesto(vaTesto.getVariableValue().getValue());
					}
				}

				VariableAssignment rowAssignment = st.getAssignment("ROW");
				if (rowAssignment != null) {
					// The ROW value is compiled as a second assignment list, and each inner
					// assignment becomes a name-to-object entry. LinkedHashMap keeps assignment
					// order, and a repeated name overwrites the earlier entry.
					AssignmentList rowValues = AssigmentExecutor.compile(rowAssignment.getVariableValue().getValue());
					Map<String, TelbetixObject> row = new LinkedHashMap<String, TelbetixObject>();
					if (rowValues.getAssignments() != null && !rowValues.getAssignments().isEmpty()) {
						rowValues.getAssignments().forEach(
								a -> row.put(a.getVariableName().getValue(), new TelbetixObject(a.getVariableValue().getValue())));
						if (!row.isEmpty()) {
							n.setRow(new Row(row));
						}
					}
				}
				return n;
			} catch (SyntaxException e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}

	@Override
	public String getAsString(FacesContext context, UIComponent component, Object obj) {
		// A null object is rendered as an empty string rather than passed to toString.
		if (obj == null) {
			return "";
		}
		return obj.toString();
	}

}
