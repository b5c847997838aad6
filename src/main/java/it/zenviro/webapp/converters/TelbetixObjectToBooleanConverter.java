/*
 * Maps a checkbox string to a TelbetixObject and back. getAsObject builds a new object of type
 * "V2" with parameter "SI/NO" and gives it code "1" for "on" and an empty code otherwise.
 * getAsString renders code "1" as "on" and anything else as "off".
 */
package it.zenviro.webapp.converters;

import it.zenviro.transformer.smeupobj.TelbetixClass;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import javax.enterprise.context.ApplicationScoped;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.inject.Named;

@ApplicationScoped
@Named
public class TelbetixObjectToBooleanConverter implements Converter {

	@Override
	public Object getAsObject(FacesContext context, UIComponent component, String value) {
		TelbetixObject telbetixObject=new TelbetixObject();
		TelbetixClass telbetixClass=new TelbetixClass();;
		telbetixClass.setTipo("V2");
		telbetixClass.setParametro("SI/NO");
		telbetixObject.setTelbetixClass(telbetixClass);
		// Any input other than "on", null included, yields an empty code, which getAsString turns
		// back into "off".
		telbetixObject.setCodice(("on".equals(value))?"1":"");
		return telbetixObject;
	}

	@Override
	public String getAsString(FacesContext context, UIComponent component, Object value) {
		String v = "on";
		// The value must be a non-null TelbetixObject. Only code "1" renders as "on".
		String codice = ((TelbetixObject) value).getCodice();
		if(!"1".equals(codice)) {
			v="off";
		}
		return v;
	}

}
