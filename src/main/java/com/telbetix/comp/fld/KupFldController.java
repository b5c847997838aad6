/*
 * Handles a field-change request from the client for date fields only. It reads the component key
 * and value from the request parameters and looks up the input field through the component
 * manager. A date value is reformatted with DatePickerUtils using the field's own object, then
 * stored on the field and passed to FldController.fieldEvent. Requests with no key, an unknown key
 * or a non-date field change nothing.
 */
package com.telbetix.comp.fld;

import com.telbetix.comp.api.ComponentController;
import com.telbetix.user.SessionManager;
import com.telbetix.util.DatePickerUtils;

import it.zenviro.comp.fld.Fld;
import it.zenviro.transformer.smeupobj.input.InputField;

import java.io.Serializable;
import java.util.Map;

import javax.enterprise.context.RequestScoped;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;

@Named("kupFldController")
@RequestScoped
public class KupFldController extends ComponentController implements Serializable
{
	private static final long serialVersionUID = 1L;

	@Inject
	FldController fldController;

	@Inject
	private SessionManager sessionManager;

	public void onFieldEvent()
	{
		Map<String,String> params = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
	    
	    String key = params.get("key");
	    
	    // Without a key there is no component to look up, so the request is dropped silently.
	    if (key == null)
	    	return;
	    
	    String secureID = params.get("secureID");
	    String value = params.get("value");
	    
	    // A missing value becomes an empty string, so the formatting below never receives null.
	    if (value == null)
	    	value = "";
	    

        InputField inputField = (InputField)getComponentManager().getIdentifiableComponentByKey(key);
        
        if (inputField == null)
      	  return;
        
        // Only date fields are handled; for any other input field the method returns without
        // touching its value.
        if ( inputField.isDate() )
        {
        	value = DatePickerUtils.formatISOString(value, inputField.getTelbetixObject());
        	
           // The order matters: the current value is copied to oldValue before setValue replaces
           // it, so both values are on the field when fieldEvent runs.
           inputField.setOldValue(inputField.getValue());
           inputField.setValue(value);
           fldController.fieldEvent((Fld)inputField);
        }
	}

}
