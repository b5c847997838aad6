/*
 * Turns each form into a map from field name to SpreadSheetInputField, keeping the forms in list
 * order. Two fields with the same name leave only the later one in the map. A field that is not an
 * InputFieldTelbetixTable fails the cast with ClassCastException.
 */
package com.telbetix.comp.she;

import it.zenviro.transformer.smeupobj.input.InputFieldTelbetixTable;
import it.zenviro.transformer.table.form.TelbetixForm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SpreadSheetInputFieldConverter {

	public static List<Map<String, SpreadSheetInputField>> convert(List<TelbetixForm> telbetixForms, Locale locale, String datePattern) {
		List<Map<String, SpreadSheetInputField>> telbetixFormsAdapted4SpreadSheet = new ArrayList<>();
		telbetixForms.stream().map(telbetixForm -> {
			Map<String, SpreadSheetInputField> telbetixFormAdapted4SpreadSheet = new HashMap<>();
			telbetixForm.getInputFieldList().stream().forEach(inputField -> 
				telbetixFormAdapted4SpreadSheet.put(inputField.getName(), new SpreadSheetInputField((InputFieldTelbetixTable) inputField, locale, datePattern)));
			return telbetixFormAdapted4SpreadSheet;
		}).forEach(telbetixFormAdapted4SpreadSheet -> telbetixFormsAdapted4SpreadSheet.add(telbetixFormAdapted4SpreadSheet));
		return telbetixFormsAdapted4SpreadSheet;
	}

}
