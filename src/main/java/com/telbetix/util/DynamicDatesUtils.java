package com.telbetix.util;

import it.zenviro.comp.DynamicDateInterface;
import it.zenviro.comp.inputpanel.InputPanel;
import it.zenviro.transformer.smeupobj.input.InputField;

import java.util.regex.Pattern;

/**
 * Keeps the date fields of an input panel that supports dynamic dates in the right mode: a field
 * whose value is a date (eight digits, yyyyMMdd) or empty is a fixed date, any other value (a date
 * expression such as "*TODAY+1") makes it dynamic.
 */
public final class DynamicDatesUtils {

	private static final Pattern FIXED_DATE = Pattern.compile("\\d{8}");

	private DynamicDatesUtils() {
	}

	/**
	 * Does nothing unless the panel implements DynamicDateInterface and has a form; fields that
	 * are not dates are never touched.
	 */
	public static void dynamicDatesSwitch(InputPanel inputPanel) {
		Object panel = inputPanel;
		if (!(panel instanceof DynamicDateInterface) || null == inputPanel.getTelbetixForm()) {
			return;
		}
		DynamicDateInterface dynamicDates = (DynamicDateInterface) panel;
		for (InputField field : inputPanel.getTelbetixForm().getInputFieldList()) {
			if (field.isDate()) {
				String value = null == field.getValue() ? "" : field.getValue().trim();
				// true makes the field dynamic: " 12345678 " stays fixed, while "*TODAY+1" and
				// "1234567" become dynamic.
				dynamicDates.switchDynDateField(field.getName(), !value.isEmpty() && !FIXED_DATE.matcher(value).matches());
			}
		}
	}
}
