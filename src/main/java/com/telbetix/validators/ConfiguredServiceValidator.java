/*
 * JSF validator registered as configuredServiceValidator that makes a field required. It rejects a
 * null, empty or whitespace-only value with an error message.
 */
package com.telbetix.validators;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.validator.FacesValidator;
import javax.faces.validator.Validator;
import javax.faces.validator.ValidatorException;

@FacesValidator("configuredServiceValidator")
public class ConfiguredServiceValidator implements Validator{
	@Override
	public void validate(FacesContext context, UIComponent component, Object value) throws ValidatorException {
		// The value is cast to String, so a non-String value fails with ClassCastException.
		if(value == null || ((String) value).trim().isEmpty()){
	    	FacesMessage m = new FacesMessage("Field is required","Field is required");
	    	m.setSeverity(FacesMessage.SEVERITY_ERROR);
	    	throw new ValidatorException(m);
	    }
	}
}
