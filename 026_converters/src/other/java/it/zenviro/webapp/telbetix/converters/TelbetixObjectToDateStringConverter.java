/*
 * Converts a date between the text a component displays and the compact code a TelbetixObject
 * stores, using two formats: the pattern in the component's "datePattern" attribute and a fixed
 * pattern chosen from the object's parametro. getAsObject parses the displayed text with
 * datePattern and reformats it into the object's pattern, and getAsString does the reverse. Both
 * methods read the object from the component's "smeoupObj" attribute and return null when it or
 * the value is absent. Empty or all-zero input also yields null. When the parametro is not
 * recognised, or parsing fails, the input string comes back unchanged.
 */
package it.zenviro.webapp.telbetix.converters;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.FacesConverter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@FacesConverter("telbetixObjectToDateString")
public class TelbetixObjectToDateStringConverter implements Converter {
	private final static Logger LOGGER = LoggerFactory.getLogger(TelbetixObjectToDateStringConverter.class);

	@Override
	public Object getAsObject(FacesContext context, UIComponent component, String value) {

		// Without the "smeoupObj" attribute no target format can be chosen, so the method falls
		// through to return null.
		TelbetixObject smeoupObject = (TelbetixObject)component.getAttributes().get("smeoupObj");
		if (value != null && smeoupObject != null) {
			String renderedDatePattern = (String)component.getAttributes().get("datePattern");
			String renderedString = value.toString();
			// empty or all-zero values mean no date
			if ("".equals(renderedString) || renderedString.replaceAll("0", "").equals("")) {
				return null;
			}
			Date date = null;
			try {
				SimpleDateFormat renderedSdf = new SimpleDateFormat(renderedDatePattern);
				date = renderedSdf.parse(renderedString);
				SimpleDateFormat telbetixObjectSdf = getSimpleDateFormatFromTelbetixObject(smeoupObject);
				// An unrecognised parametro means there is no code format, so the displayed text
				// is kept as typed.
				if (telbetixObjectSdf == null) {
					return renderedString;
				}
				String telbetixObjectCode = telbetixObjectSdf.format(date);
				return telbetixObjectCode;
			}catch(ParseException e) {
				// On a parse failure the error is only logged, and the raw text is returned
				// instead of a conversion exception being thrown.
				LOGGER.error("Error parsing date: " + e.getMessage());
				return renderedString;
			}
		}
		return null;
	}



	@Override
	public String getAsString(FacesContext context, UIComponent component, Object value) {
		TelbetixObject smeoupObject = (TelbetixObject)component.getAttributes().get("smeoupObj");
		if (value != null && smeoupObject != null) {
			String renderedDatePattern = (String)component.getAttributes().get("datePattern");
			String telbetixObjectCode = value.toString();
			// empty or all-zero values mean no date
			if ("".equals(telbetixObjectCode) || telbetixObjectCode.replaceAll("0", "").equals("")) {
				return null;
			}
			Date date = null;
			try {
				// The code format is checked before parsing, because the stored code can only be
				// read once its pattern is known.
				SimpleDateFormat telbetixObjectSdf = getSimpleDateFormatFromTelbetixObject(smeoupObject);
				if (telbetixObjectSdf == null) {
					return telbetixObjectCode;
				}
				date = telbetixObjectSdf.parse(telbetixObjectCode);
				SimpleDateFormat renderedSdf = new SimpleDateFormat(renderedDatePattern);
				String renderedString = renderedSdf.format(date);
				return renderedString;
			}catch(ParseException e) {
				LOGGER.error("Error parsing date: " + e.getMessage());
				return telbetixObjectCode;
			}
		}
		return null;
	}


	/**
	 * Maps the parametro, ignoring case, to one of four patterns: *YYMD gives yyyyMMdd, *DMYY
	 * gives ddMMyyyy, *YMD gives yyMMdd, and *DMY gives ddMMyy. Any other value returns null,
	 * which both callers treat as pass-through; the two-character "yy" forms resolve the century
	 * as SimpleDateFormat does.
	 */
	private SimpleDateFormat getSimpleDateFormatFromTelbetixObject(TelbetixObject smeoupObj) {
		SimpleDateFormat sdf = null;
		if ("*YYMD".equalsIgnoreCase(smeoupObj.getParametro())) {
			sdf = new SimpleDateFormat("yyyyMMdd");
		}else if ("*DMYY".equalsIgnoreCase(smeoupObj.getParametro())) {
			sdf = new SimpleDateFormat("ddMMyyyy");
		}else if ("*YMD".equalsIgnoreCase(smeoupObj.getParametro())) {
			sdf = new SimpleDateFormat("yyMMdd");
		}else if ("*DMY".equalsIgnoreCase(smeoupObj.getParametro())) {
			sdf = new SimpleDateFormat("ddMMyy");
		}

		return sdf;
	}

}
