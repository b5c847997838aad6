/*
 * Converts between a dd/MM/yy display date and a TelbetixObject whose code holds the date as
 * yyyyMMdd. For example, "05/03/24" becomes code "20240305", and getAsString formats the object's
 * date back to dd/MM/yy. Parse or read failures are only printed: the result is an object with no
 * code, or an empty string.
 */
package it.zenviro.webapp.converters;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.FacesConverter;

@FacesConverter(value = "telbetixObjectToDateConverter")
public class TelbetixObjectToDateConverter implements Converter {

	private static final String dd_MM_YY = "dd/MM/yy";
	private static final String yyyyMMdd = "yyyyMMdd";

	@Override
	public Object getAsObject(FacesContext context, UIComponent component, String value) {
		// The object is always created, so blank or unparsable input still returns an object, with
		// no code set.
		TelbetixObject telbetixObject = new TelbetixObject("D8;*YYMD;");
		// A new formatter on each call; SimpleDateFormat is not thread-safe, so instances are not
		// shared. Its default lenient parsing rolls "32/01/24" over to 1 February.
		SimpleDateFormat sdf = new SimpleDateFormat(dd_MM_YY);

		if ((null != value) && (!value.trim().isEmpty())) {

			try {
				Date date = sdf.parse(value);
				SimpleDateFormat yyyyMMddSdf = new SimpleDateFormat(yyyyMMdd);
				// Reformats the parsed date into the stored code, for example 5 March 2024 becomes
				// "20240305".
				telbetixObject.setCodice(yyyyMMddSdf.format(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
		return telbetixObject;
	}

	@Override
	public String getAsString(FacesContext context, UIComponent component, Object value) {
		String v = "";
		SimpleDateFormat sdf = new SimpleDateFormat(dd_MM_YY);
		Date date = null;
		try {
			// The catch also covers a null or non-TelbetixObject value, because the cast and call
			// sit inside the try; the date then stays null.
			date = ((TelbetixObject) value).asDate();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// When no date was obtained, the result is an empty string.
		if (null != date) {
			v = sdf.format(date);
		}

		return v;
	}

}
