/*
 * Converts between a text encoding and a TelbetixObject. getAsObject compiles the text as an
 * assignment list, builds the object from the TPK assignment and copies EXEC when it is present.
 * getAsString writes the object back as "TPK" followed by its toString, plus " EXEC(...)" when
 * exec is set.
 */
package it.zenviro.webapp.telbetix.converters;

import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.interpreter.assignments.AssignmentList;
import com.telbetix.interpreter.assignments.VariableAssignment;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.webapp.test.util.Test;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.FacesConverter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@FacesConverter("telbetixObject")
public class TelbetixObjectConverter implements Converter {

	private final static Logger LOGGER = LoggerFactory.getLogger(TelbetixObjectConverter.class);

	@Override
	public Object getAsObject(FacesContext context, UIComponent component, String value) {
		LOGGER.debug("Inizio metodo getAsObject for value:" + value);

		String v = value;
		TelbetixObject telbetixObject = null;
		if (!Test.isNothing(v)) {
			// A bare code without ';' is wrapped as a TPK assignment with two empty leading
			// fields, so "ABC" becomes "TPK(;;ABC)".
			if (!value.contains(";")) {
				v = "TPK(;;" + value + ")";
			}

			AssignmentList st = AssigmentExecutor.compile(v);
			VariableAssignment va = st.getAssignment("TPK");
			VariableAssignment vaExec = st.getAssignment("EXEC");

			if (va != null) {
				telbetixObject = new TelbetixObject(va.getVariableValue().getValue());
			} else {
				// Text that compiles without a TPK assignment still yields an empty object, so
				// that EXEC can be attached to it.
				telbetixObject = new TelbetixObject();
			}

			if (vaExec != null) {
				telbetixObject.setExec(vaExec.getVariableValue().getValue());
			}
			telbetixObject.setTesto("");
		}
		return telbetixObject;
	}

	@Override
	public String getAsString(FacesContext context, UIComponent component, Object value) {
		StringBuilder sb = new StringBuilder();

		// A null value leaves the builder empty, so the result is "".
		if ((TelbetixObject) value != null) {

			sb.append("TPK").append(((TelbetixObject) value).toString());

			if (((TelbetixObject) value).getExec() != null) {
				sb.append(" EXEC").append("(" + ((TelbetixObject) value).getExec() + ")");
			}
		}

		return sb.toString().trim();
	}



}
