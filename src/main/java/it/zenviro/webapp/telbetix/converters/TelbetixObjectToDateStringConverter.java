/*
 * Converts dates between the text shown in a JSF component and a stored code string. The
 * component's "datePattern" attribute formats the displayed text, and the TelbetixObject in its
 * "smeoupObj" attribute supplies the pattern for the code. getAsObject parses the typed text and
 * reformats it as a code; getAsString does the reverse. Both return null when the value or the
 * object attribute is missing. A value that is empty or made only of '0' characters becomes an
 * empty string, and on a ParseException the raw input is returned.
 */
package it.zenviro.webapp.telbetix.converters;

import it.zenviro.comp.gui.Webup;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.FacesConverter;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@FacesConverter (value = "telbetixObjectToDateString")
public class TelbetixObjectToDateStringConverter implements Converter {

	private static final Logger LOGGER = LoggerFactory.getLogger(TelbetixObjectToDateStringConverter.class);

	@Override
	public Object getAsObject(FacesContext context, UIComponent component, String value) {
		Object obj = null;
		TelbetixObject smeoupObject = (TelbetixObject) component.getAttributes().get("smeoupObj");
		if (value != null && smeoupObject != null) {
			String renderedDatePattern = (String) component.getAttributes().get("datePattern");
			Locale currentLocale = (Locale) component.getAttributes().get("currentLocale");
			String renderedString = value;
			// Only strings with nothing but '0' characters, such as "00000000", collapse to empty
			// here; "00/00/0000" keeps its slashes.
			if ("".equals(renderedString) || renderedString.replaceAll("0", "").equals("")) {// se siamo su edit digitando 00/00/0000 oppure azzerano la data mantieni niente
				obj = "";
			} else {
				try {
					SimpleDateFormat renderedSdf = new SimpleDateFormat(renderedDatePattern);
					Date date = renderedSdf.parse(renderedString);
					SimpleDateFormat telbetixObjectSdf = getSimpleDateFormatFromTelbetixObject(smeoupObject);
					// With no pattern for the object, the typed text is stored unchanged rather
					// than converted.
					if (telbetixObjectSdf==null) {
						obj = renderedString;
					} else {
						String telbetixObjectCode = telbetixObjectSdf.format(date);
						obj = telbetixObjectCode;
					}
				} catch (ParseException e) {
					LOGGER.error ("TelbetixObjectToDateStringConverter.getAsObject() Error parsing date: " + e.getMessage());
					// Unparseable input is kept as typed so the component still holds what the
					// user entered.
					obj = renderedString;
				}
			}
		}

		return obj;
	}

	@Override
	public String getAsString(FacesContext context, UIComponent component, Object value) {
		String string = null;
		TelbetixObject smeoupObject = (TelbetixObject) component.getAttributes().get("smeoupObj");
		if (value != null && smeoupObject != null) {
			String renderedDatePattern = (String) component.getAttributes().get("datePattern");
			Locale currentLocale = (Locale) component.getAttributes().get("currentLocale");
			String telbetixObjectCode = value.toString();
			if ("".equals(telbetixObjectCode) || telbetixObjectCode.replaceAll("0", "").equals("")) {// se siamo su edit digitando 00/00/0000 oppure azzerano la data mantieni niente
				string = "";
			} else {
				try {
					// Non-numeric codes skip date parsing entirely and are displayed exactly as
					// stored.
					if (!StringUtils.isNumeric(telbetixObjectCode)) return telbetixObjectCode;
					SimpleDateFormat telbetixObjectSdf = getSimpleDateFormatFromTelbetixObject(smeoupObject);
					if (telbetixObjectSdf==null) {
						// Unlike getAsObject, a missing object pattern here shows an empty field
						// instead of the raw code.
						string = "";
					} else {
						Date date = telbetixObjectSdf.parse(telbetixObjectCode);
						SimpleDateFormat renderedSdf = new SimpleDateFormat(renderedDatePattern);
						String renderedString = renderedSdf.format(date);
						string = renderedString;
					}
				} catch (ParseException e) {
					LOGGER.error ("TelbetixObjectToDateStringConverter.getAsString() Error parsing date: " + e.getMessage());
					string = telbetixObjectCode;
				}
			}
		}

		return string;
	}

	private SimpleDateFormat getSimpleDateFormatFromTelbetixObject (TelbetixObject smeoupObj) {
		String datePatternStr = Webup.getDatePatternByTelbetixObject(smeoupObj, null);
		SimpleDateFormat sdf = null;
		// A blank or null pattern yields a null formatter, which both callers check before
		// formatting or parsing.
		if (StringUtils.isNotBlank(datePatternStr))
			sdf = new SimpleDateFormat(datePatternStr);
		return sdf;
	}

}
