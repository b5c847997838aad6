/*
 * Request-scoped JSF validator, named sendReportRequiredField for use from pages. It accepts any
 * value with non-blank text and otherwise throws a ValidatorException carrying an error message.
 * That message comes from LanguagesManager and gets a field label prefix picked from the component
 * id.
 */
package com.telbetix.webui.sendReporting.validators;

import com.telbetix.user.LanguagesManager;

import javax.enterprise.context.RequestScoped;
import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.validator.Validator;
import javax.faces.validator.ValidatorException;
import javax.inject.Inject;
import javax.inject.Named;

@Named(value="sendReportRequiredField")
@RequestScoped
public class SRRequiredFieldValidator implements Validator {
	
	@Inject 
	private LanguagesManager languageManager;
	
    @Override
    public void validate(FacesContext context,
                         UIComponent component,
                         Object value)
            throws ValidatorException {
        // The value is cast to String, so a non-String input raises ClassCastException; "  " trims
        // to empty and fails just like null.
        if (null != value && !((String) value).trim().isEmpty()) {
        	return;
        }
        
        String errorMessage = languageManager.getString("DLP.0235", "Campo obbligatorio");

        String id = component.getId();
        // Checks run in this order and the first matching suffix wins. An id like
        // reportForm_userMail gets the reporter-mail label, while an unmatched id keeps the bare
        // message.
        if (id.endsWith("shortErrorDescription")) {
			errorMessage = languageManager.getString("DLP.0552", "Breve descrizione") + ": " + errorMessage ;
        } else if (id.endsWith("userMail")) {
			errorMessage = languageManager.getString("DLP.0545", "Email del segnalante") + ": " + errorMessage ;
		} else if (id.endsWith("userInfo")) {
			errorMessage = languageManager.getString("DLP.0546", "Informazioni utente (Nome Cognome)") + ": " + errorMessage ;
		} else if (id.endsWith("longErrorDescription")) {
			errorMessage = languageManager.getString("DLP.0070", "Descrizione del problema") + ": " + errorMessage ;
		}
        
        // The summary is null, so the whole text travels as the detail.
        FacesMessage m = new FacesMessage(FacesMessage.SEVERITY_ERROR, null, errorMessage);
        
        throw new ValidatorException(m);

    }
}
