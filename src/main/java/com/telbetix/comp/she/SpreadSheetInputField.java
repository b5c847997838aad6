/*
 * Lets a sheet cell read and write one InputFieldTelbetixTable as text. Date fields are converted
 * with a SimpleDateFormat built from the given pattern and locale, number fields through
 * BigDecimal, and other values pass through unchanged. The type checks and typed accessors all
 * delegate to the wrapped field.
 */
package com.telbetix.comp.she;

import it.zenviro.transformer.smeupobj.input.InputFieldTelbetixTable;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SpreadSheetInputField {

	private InputFieldTelbetixTable inputField;

	private Locale locale;
	private String datePattern;
	/**
	 * Built once in the constructor and shared by getVal and setVal, so both use the same pattern
	 * and locale.
	 */
	private SimpleDateFormat dateFormat;

	public SpreadSheetInputField(InputFieldTelbetixTable inputField, Locale locale, String datePattern) {
		this.inputField = inputField;
		this.locale = locale;
		this.datePattern = datePattern;
		dateFormat =  new SimpleDateFormat(datePattern, locale);
	}

	public InputFieldTelbetixTable getInputField() {
		return inputField;
	}

	public void setInputField(InputFieldTelbetixTable inputField) {
		this.inputField = inputField;
	}

	/**
	 * Number fields are rendered with BigDecimal's toString; for example, 12.50 gives "12.50". A
	 * missing date or number yields null rather than an empty string.
	 */
	public String getVal() {
		if (isDate()) {
			Date date = getFieldAsDate();
			return date != null ? dateFormat.format(date) : null;

		} else if (isNumber()) {
		    
			return getFieldAsNumber()!=null ? String.valueOf(getFieldAsNumber()) : null;
		}

		return getValue();
	}

	/**
	 * Text that does not parse as a date leaves the field unchanged. Non-numeric text for a number
	 * field throws NumberFormatException from the BigDecimal constructor.
	 */
	public void setVal(String codice) {
		if (isDate()) {
			try {
				Date date = dateFormat.parse(codice);
				setFieldAsDate(date);
			} catch (ParseException e) {
				// an unparsable date leaves the field unchanged
			}

		} else if (isNumber()) {
			setFieldAsNumber(new BigDecimal(codice));

		} else {
			setValue(codice);
		}
	}

	/**
	 * Returns the wrapped field's message text, or null when the field has no message.
	 */
	public String getValError() {
	    if(getInputField().getMessage()!=null ) {
		return getInputField().getMessage().getMessage();
	    }
	    return null;
	}

	@Override
	public String toString() {
		return "SpreadSheetInputField [inputField=" + inputField + ", locale=" + locale + ", datePattern=" + datePattern + "]";
	}
	
	

	public boolean isDate() {
		return getInputField().isDate();
	}

	public Date getFieldAsDate() {
		return getInputField().getFieldAsDate();
	}

	public void setFieldAsDate(Date value) {
		getInputField().setFieldAsDate(value);
	}

	public boolean isNumber() {
		return getInputField().isNumber();
	}

	public BigDecimal getFieldAsNumber() {
		return getInputField().getFieldAsNumber();
	}

	public void setFieldAsNumber(BigDecimal value) {
		getInputField().setFieldAsNumber(value);
	}

	public String getValue() {
		return getInputField().getValue();
	}

	public void setValue(String value) {
		getInputField().setValue(value);
	}

}
