/*
 * Toggles a sort field between three states by writing into the field's value the code of one of
 * three combo values: blank, ascending and descending, in that order. Each public method first
 * makes sure the combo values are loaded through InpExuUtil. It acts only when exactly three
 * values are present. An up click on a field that is already ascending clears it to blank, and any
 * other state becomes ascending. A down click works the same way with descending.
 */
package com.telbetix.field;

import com.telbetix.util.InpExuUtil;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.InputField;

import java.io.Serializable;

import javax.enterprise.inject.Model;
import javax.inject.Inject;

@Model
public class AsdController implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	@Inject private InpExuUtil inpExuUtil;
	
	private static final int BLANK_INDEX = 0;
	
	private static final int ASC_INDEX = 1;
	
	private static final int DES_INDEX = 2;
	
	/**
	 * Loads combo values only when they are null or empty, then returns true just when there are
	 * exactly three. This keeps the index 0 to 2 lookups in the callers in range. With two values,
	 * both click handlers do nothing and isAsc and isDes return false.
	 */
	private boolean initComboValues(InputField inputField, BasicTelbetixUIComponent component) {
		final boolean result;
		if (inputField.getComboValues() == null || inputField.getComboValues().isEmpty()) {
			inputField.setComboValues(getInpExuUtil().getTelbetixObjectsByField(component, inputField, false));
		}
		if (inputField.getComboValues() != null && inputField.getComboValues().size() == 3) {
			result = true;
		}
		else {
			result = false;
		}
		return result;
	}
	
	public void handleUpClick(InputField inputField, BasicTelbetixUIComponent component) {
		if (initComboValues(inputField, component)) {
			// Worked case: a value equal to the code at index 1 is reset to the index 0 code,
			// while a blank or descending value becomes the index 1 code.
			if (isAsc(inputField, component)) {
				inputField.setValue(inputField.getComboValues().get(BLANK_INDEX).getCodice());
			}
			else {
				inputField.setValue(inputField.getComboValues().get(ASC_INDEX).getCodice());
			}
		}
	}
	
	public void handleDownClick(InputField inputField, BasicTelbetixUIComponent component) {
		if (initComboValues(inputField, component)) {
			if (isDes(inputField, component)) {
				inputField.setValue(inputField.getComboValues().get(BLANK_INDEX).getCodice());
			}
			else {
				inputField.setValue(inputField.getComboValues().get(DES_INDEX).getCodice());
			}
		}
	}
	
	public boolean isAsc(InputField inputField, BasicTelbetixUIComponent component) {
		return checkValue(inputField, component, ASC_INDEX);
	}
	
	public boolean isDes(InputField inputField, BasicTelbetixUIComponent component) {
		return checkValue(inputField, component, DES_INDEX);
	}
	
	private boolean checkValue(InputField inputField, BasicTelbetixUIComponent component, int index) {
		boolean result = false;
		if (initComboValues(inputField, component)) {
			// A field that is not marked as a sort input never counts as ascending or descending,
			// even when its value matches the code.
			result = (inputField.isSortInput() && inputField.getComboValues().get(index).getCodice().equals(inputField.getValue()));
		} 
		return result;
	}
	
	private InpExuUtil getInpExuUtil() {
		return inpExuUtil;
	}
}
