/*
 * Holds one setup field's default description: its name, fixed at construction, plus a graphic
 * component, an extension, combo choices and two flags, all filled in through setters.
 */
package it.zenviro.setup;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.text.MessageFormat;
import java.util.List;

public class SetupField {

	private static final String TO_STRING_PATTERN = "name: {0}, cmp: {1}";
	
	private final String name;
	private String ext;
	private String graphComp;
	private List<TelbetixObject> comboValues;

	/**
	 * Public, yet also reached through its getter and setter.
	 */
	public boolean comboValuesFromData;

	private boolean devModeOnly;

	public SetupField(String name) {
		this.name = name;
	}

	public List<TelbetixObject> getComboValues() {
		return comboValues;
	}

	public String getExt() {
		return ext;
	}

	public String getGraphComp() {
		return graphComp;
	}

	public String getName() {
		return name;
	}

	public boolean isComboValuesFromData() {
		return comboValuesFromData;
	}

	/**
	 * Stores the given list as is, without copying it.
	 */
	public void setComboValues(List<TelbetixObject> comboValues) {
		this.comboValues = comboValues;
	}

	public void setComboValuesFromData(boolean comboValuesFromData) {
		this.comboValuesFromData = comboValuesFromData;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public void setGraphComp(String graphComp) {
		this.graphComp = graphComp;
	}

	/**
	 * True when the field is shown only in developer mode.
	 */
	public boolean isDevModeOnly() {
		return devModeOnly;
	}

	public void setDevModeOnly(boolean devModeOnly) {
		this.devModeOnly = devModeOnly;
	}
	
	@Override
	public String toString() {
		// Only name and component appear; MessageFormat prints a null component as "null".
		return "{ " + MessageFormat.format(TO_STRING_PATTERN, getName(), getGraphComp()) + " }";
	}

}
