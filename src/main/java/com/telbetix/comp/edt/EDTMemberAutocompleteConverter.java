package com.telbetix.comp.edt;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.FacesConverter;

/**
 * The library, file or member chosen in the editor's completions, as its name: the editor keeps
 * only the name of what is chosen.
 */
@FacesConverter("edtMemberAutocompleteConverter")
public class EDTMemberAutocompleteConverter implements Converter {

	@Override
	public Object getAsObject(FacesContext context, UIComponent component, String value) {
		// Null or blank input gives null. Otherwise the text is trimmed, so " LIB " becomes a
		// member named "LIB" with index 0.
		return value == null || value.trim().isEmpty() ? null : new EDTMemberAutocomplete(0, "", value.trim());
	}

	@Override
	public String getAsString(FacesContext context, UIComponent component, Object value) {
		// Anything that is not an EDTMemberAutocomplete, null included, renders as an empty
		// string.
		return value instanceof EDTMemberAutocomplete ? ((EDTMemberAutocomplete) value).getName() : "";
	}
}
