package com.telbetix.util;

import com.telbetix.ketchup.dto.comp.KetchupTextFieldDTO;

import it.zenviro.comp.inputpanel.InputPanel;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.InputField;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility for Date Picker
 *
 */
public class DatePickerUtils {
	private static final Logger LOGGER = LoggerFactory.getLogger(DatePickerUtils.class);
	/**
	 * The only values accepted from the CalSiz attribute; any other value falls through to the
	 * style-class rules.
	 */
	private static final String[] SIZING = { "extra-small", "small", "medium", "large", "extra-large" };
	private static final SimpleDateFormat ISO_FORMATTER = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * transform the ISO date string into a string with date pattern if a date
	 * pattern is defined
	 * 
	 * @param isoValue
	 * @param telbetixObject
	 * @return the formatted value, or the ISO value if it can't be formatted
	 */
	public static String formatISOString(String isoValue, TelbetixObject telbetixObject) {
		String value = isoValue;
		try {
			Date date;
			synchronized (ISO_FORMATTER) {
				date = ISO_FORMATTER.parse(isoValue);
			}
			String dateFormat = TelbetixObject.retrieveSimpleDateFormat(telbetixObject);
			// Without a pattern for the object the ISO value is returned unchanged, as it is when
			// parsing fails.
			if (dateFormat != null) {
				SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
				value = formatter.format(date);
			}
		} catch (ParseException pe) {
			LOGGER.info("Unparsable value: " + isoValue, pe);
		}
		return value;
	}

	/**
	 * Return a ISO date string type from an input value
	 * 
	 * @param field
	 * @return the ISO date string, the raw value or an empty string
	 */
	public static String getISODateString(InputField field) {
		// the value can't be neither null nor empty
		if (field != null && null != field.getValue() && !field.getValue().isEmpty() && field.isDate()) {
			// Slashes and dashes are stripped from the field's own value, so the fallback return
			// below also sees the stripped value.
			field.setValue(field.getValue().replaceAll("[/-]", ""));
			LocalDate date = field.getTelbetixObject().asLocalDate();
			if (date != null) {
				return date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
			}
		}
		// A null field or an empty date gives ""; otherwise the raw value is returned when it is
		// not a date or cannot be converted.
		return field != null && !TelbetixObject.isEmptyDate(field.getValue()) ? field.getValue() : "";
	}

	/**
	 * Return the sizing of component
	 * 
	 * @param field
	 * @return the sizing value
	 */
	public static String getSizing(InputField field) {

		String sizingExtValue = field.getExtAttributeByName("CalSiz");
		if (sizingExtValue != null && Arrays.asList(SIZING).contains(sizingExtValue)) {
			return sizingExtValue;
		}

		if (field.getInputDataContext() != null && field.getInputDataContext() instanceof InputPanel) {
			InputPanel inp = (InputPanel) field.getInputDataContext();
			if (inp.existsAndNotEmptyAttr(SetupFieldType.ALL_STYLE_CLASS)) {
				// The InputLegacy style class gives extra-small, any other style class small,
				// matching the default below.
				return inp.getResolvedAttrValue(SetupFieldType.ALL_STYLE_CLASS).equals("InputLegacy")
						? KetchupTextFieldDTO.sizing.extrasmall.getPropValue()
						: KetchupTextFieldDTO.sizing.small.getPropValue();
			}
		}
		return KetchupTextFieldDTO.sizing.small.getPropValue();
	}

	/**
	 * Return if it's outlined or not. Default is false.
	 * 
	 * @param field
	 * @return true if the input panel style class is InputLegacy
	 */
	public static boolean getOutlined(InputField field) {

		if (field.getInputDataContext() != null && field.getInputDataContext() instanceof InputPanel) {
			InputPanel inp = (InputPanel) field.getInputDataContext();
			if (inp.existsAndNotEmptyAttr(SetupFieldType.ALL_STYLE_CLASS)) {
				// Outlined only for InputLegacy, the same rule that picks extra-small sizing.
				return inp.getResolvedAttrValue(SetupFieldType.ALL_STYLE_CLASS).equals("InputLegacy");
			}
		}
		return false;
	}

}
