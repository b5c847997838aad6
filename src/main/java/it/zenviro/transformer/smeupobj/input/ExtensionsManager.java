package it.zenviro.transformer.smeupobj.input;

import com.telbetix.interpreter.VariableContext;
import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.interpreter.assignments.AssignmentList;
import com.telbetix.interpreter.assignments.VariableAssignment;

import java.util.Map;

public class ExtensionsManager {

	private Defaults defaults;

	/**
	 * Get the ext value for attribute
	 * @param ext
	 * @param attribute
	 * @return the ext value
	 */
	public static String getExtAttributeByName(String ext, String attribute) {
		// A null ext yields an empty string, not null; a missing attribute also yields empty.
		String value = "";
		if (ext == null) {
			return value;
		}
		AssignmentList st = AssigmentExecutor.compile(ext);
		VariableAssignment va = st.getAssignment(attribute);
		if (va != null) {
			value = va.getVariableValue().getValue();
		}
		return value;
	}
	
	/**
	 * Get the ext value for specified attribute/comp, default value if not exists
	 * @param ctx for the ext dynamic resolution
	 * @param ext string
	 * @param comp i.e. "G5Slider"
	 * @param attribute i.e. "Max"
	 * @return the value
	 */
	public String getExtAttributeByName(VariableContext ctx, String ext, String comp, String attribute) {
		// Unknown components return null even when ext holds a value, because defaults decide
		// which components are supported.
		Map<String, String> defaultComp = getDefaults().get(comp);
		if (null == defaultComp) {
			return null;
		}
		String value = defaultComp.get(attribute);
		if (ext == null) {
			return value;
		}
		// The ext key is the component name joined to the attribute, e.g. "G5Slider" + "Max" looks
		// up "G5SliderMax".
		String extVal = getExtAttributeByName(ext, comp + attribute);
		if (ctx != null) {
			extVal = ctx.evaluateExpression(extVal);
		}
		// A blank or missing ext value falls back to the default, so an ext cannot clear a default
		// to empty.
		return extVal != null && !extVal.trim().isEmpty() ? extVal : value;
	}

	/**
	 * As {@link #getExtAttributeByName(VariableContext, String, String, String)}, with the defaults
	 * of the components.
	 */
	public static String getResolvedExtAttributeByName(VariableContext ctx, String ext, String comp, String attribute) {
		return new ExtensionsManager().getExtAttributeByName(ctx, ext, comp, attribute);
	}

	/**
	 * Defaults are loaded on first use and kept for the life of this manager.
	 */
	private Defaults getDefaults() {
		if (null == defaults) {
			defaults = Defaults.defaults();
		}
		return defaults;
	}		

}
