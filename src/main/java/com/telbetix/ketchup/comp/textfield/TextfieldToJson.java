/*
 * Serializes an InputField to JSON for the text field component. The options carry the context
 * root, the mobile flag and the number separators of the current Webup. The converter combines
 * them with the field, and JSON-B writes the result.
 */
package com.telbetix.ketchup.comp.textfield;

import com.telbetix.annotation.Current;
import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.converter.KetchupTextfield2DTOConverter;
import com.telbetix.user.SessionManager;

import it.zenviro.comp.gui.Webup;
import it.zenviro.transformer.smeupobj.input.InputField;

import javax.enterprise.context.RequestScoped;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;
import javax.inject.Named;
import javax.json.bind.Jsonb;
import javax.json.bind.JsonbBuilder;
import javax.servlet.ServletContext;

@Named
@RequestScoped
public class TextfieldToJson
{
	@Inject private SessionManager sessionManager;
	@Inject	@Current private Instance<Webup> webup;
	@Inject	private ServletContext servletContext;
	@Inject private KetchupTextfield2DTOConverter ketchupTextfield2DTOConverter;
	
    public String toJson(InputField field)
	{
    	// Only null is rejected here; the other converters also require isLoaded, but there is no
    	// such check on a field.
    	if(field == null) return "{}";
    	KetchupOptions options = new KetchupOptions();
    	options.setContextRoot(servletContext.getContextPath());
		options.setSessionManagerIsMobile(sessionManager.isMobile());
		// getWebup() resolves the Instance again on each call, so the two separators are read
		// through two separate lookups.
		options.setWebupDecimalSeparator(getWebup().getWebupDecimalSeparator());
		options.setWebupGroupingSeparator(getWebup().getWebupGroupingSeparator());
		
		Jsonb jsonb = JsonbBuilder.create();
    	return jsonb.toJson(ketchupTextfield2DTOConverter.convert(field, options));
	}

    public Webup getWebup() {
		return webup.get();
	}
}
