/*
 * Turns a date-picker input field into a JSON string for the client. This request-scoped bean
 * builds conversion options from the servlet context path and the session's mobile flag, passes
 * the field and options to the injected converter, and serializes the result with JSON-B.
 */
package com.telbetix.ketchup.comp.datePicker;

import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.converter.KetchupDatePicker2DTOConverter;
import com.telbetix.user.SessionManager;

import it.zenviro.transformer.smeupobj.input.InputField;

import javax.enterprise.context.RequestScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.json.bind.Jsonb;
import javax.json.bind.JsonbBuilder;
import javax.servlet.ServletContext;

@Named
@RequestScoped
public class DatePickerToJson {
	
	@Inject
	private SessionManager sessionManager;
		
	@Inject
	private ServletContext servletContext;
	
	@Inject
	private KetchupDatePicker2DTOConverter ketchupDatePicker2DTOConverter;
	
	public String toJson(InputField dp) {
		// A null field yields the empty JSON object "{}" instead of an error.
		if (dp == null)
			return "{}";
		KetchupOptions options = new KetchupOptions();
        options.setContextRoot(servletContext.getContextPath());
        options.setSessionManagerIsMobile(sessionManager.isMobile());
        // A new Jsonb instance is built on each call and none is kept.
        Jsonb jsonb = JsonbBuilder.create();
        String json = jsonb.toJson(ketchupDatePicker2DTOConverter.convert(dp, options));
        return json;
	}

}
