package com.telbetix.ketchup.dto.converter;

import com.telbetix.ketchup.dto.comp.KetchupInputFieldDTO;
import com.telbetix.ketchup.dto.comp.KetchupTextFieldDTO;
import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.util.DatePickerUtils;

import it.zenviro.transformer.smeupobj.input.InputField;

/**
 * Turns a date field into the DTO of a date picker: the value as an ISO date (yyyy-MM-dd, which the
 * page sends back and the server formats again), and the sizing and outline of its text field.
 */
public class KetchupDatePicker2DTOConverter {

	public KetchupInputFieldDTO convert(InputField field, KetchupOptions options) {
		// Starts from the shared text-field base DTO, so key and label match the text field
		// conversion.
		KetchupInputFieldDTO dto = KetchupTextfield2DTOConverter.newFieldDTO(field);
		dto.setValue(DatePickerUtils.getISODateString(field));
		KetchupTextFieldDTO textField = new KetchupTextFieldDTO();
		textField.setSizing(DatePickerUtils.getSizing(field));
		// The helper line under the date field is always off.
		textField.setHelperEnabled(false);
		// The text-field settings go under the kup-text-field data key, next to the outlined flag.
		dto.getData().put("kup-text-field", textField);
		dto.getData().put("outlined", DatePickerUtils.getOutlined(field));
		return dto;
	}

}
