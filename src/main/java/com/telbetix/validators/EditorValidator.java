/*
 * Validates editor text, rejecting values over 30000 characters or with tags on which jsoup's XML
 * parser reports errors. On failure it marks the input invalid, queues the parent for partial
 * re-render and throws a localized error. The length check runs first, so oversize text is never
 * parsed.
 */
package com.telbetix.validators;

import com.telbetix.user.LanguagesManager;

import java.util.List;
import java.util.stream.Collectors;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.component.UIInput;
import javax.faces.context.FacesContext;
import javax.faces.validator.Validator;
import javax.faces.validator.ValidatorException;
import javax.inject.Inject;
import javax.inject.Named;

import org.jsoup.parser.ParseError;

@Named
public class EditorValidator implements Validator {
	@Inject
	private LanguagesManager lm;
	public void validate(FacesContext context, UIComponent component, Object value) throws ValidatorException {
		if (value != null) {
			String v = (String) value;
			if(v.length() > 30000){
				((UIInput) component).setValid(false);
				context.getPartialViewContext().getRenderIds().add(component.getParent().getClientId());
				String message = lm.getString("WEB.0122", "Errore campo editor");
				// %0 in the localized message is replaced with the same 30000 limit.
				String fullMessage = lm.getString("WEB.0124", "Il contenuto del campo supera i %0 caratteri massimi").replace("%0", "30000");
				FacesMessage m = new FacesMessage(message, fullMessage);
		    	m.setSeverity(FacesMessage.SEVERITY_ERROR);
		    	throw new ValidatorException(m);
			}
			
			// Text without tags yields null errors, which validateErrors accepts, so plain text
			// passes.
			List<ParseError> errors = HTMLValidator.getErrors(v);
			if(!HTMLValidator.validateErrors(errors)) {
				((UIInput) component).setValid(false);
				context.getPartialViewContext().getRenderIds().add(component.getParent().getClientId());
				String message = lm.getString("WEB.0122", "Errore campo editor");
				String fullMessage = lm.getString("WEB.0125","HTML non valido. Errori: ");
				// Each parser error message is appended after the localized prefix, joined by " -
				// ".
				fullMessage += errors.stream().map(err -> err.getErrorMessage()).collect(Collectors.joining(" - "));
		    	FacesMessage m = new FacesMessage(message, fullMessage);
		    	m.setSeverity(FacesMessage.SEVERITY_ERROR);
		    	throw new ValidatorException(m); 
				
			}
		}
	}
}
