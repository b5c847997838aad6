package com.telbetix.ketchup.dto.converter;

import com.telbetix.ketchup.dto.comp.KetchupInputFieldDTO;
import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.table.KetchupObjectDTO;

import it.zenviro.transformer.smeupobj.input.InputField;

import org.apache.commons.lang3.StringUtils;

/**
 * Turns an input field into the DTO of a text field: besides id, label and value, the maximum
 * length, the text case of the format (lc, uc) and, for numbers, the decimals and the separators
 * of the current page, so that the page formats numbers as the server reads them.
 */
public class KetchupTextfield2DTOConverter {

	public KetchupInputFieldDTO convert(InputField field, KetchupOptions options) {
		KetchupInputFieldDTO dto = newFieldDTO(field);
		String length = field.getLength();
		// isNumeric is false for null, empty, signed or decimal strings. So only plain digits such
		// as "40" set maxLength; anything else leaves the key out.
		if (StringUtils.isNumeric(length)) {
			dto.getData().put("maxLength", Integer.valueOf(length));
		}
		// helperEnabled is always sent as false.
		dto.getData().put("helperEnabled", false);
		// The format is compared case-insensitively; any format other than lc or uc sends no
		// textcase.
		if ("lc".equalsIgnoreCase(field.getFmt())) {
			dto.getData().put("textcase", "lowercase");
		} else if ("uc".equalsIgnoreCase(field.getFmt())) {
			dto.getData().put("textcase", "uppercase");
		}
		if (field.isNumber()) {
			if (StringUtils.isNumeric(field.getDec())) {
				dto.getData().put("decimals", Integer.valueOf(field.getDec()));
			}
			// Each separator is sent only when the options carry one; otherwise the key is absent
			// from the data.
			if (options.getWebupDecimalSeparator() != null) {
				dto.getData().put("decimalSeparator", options.getWebupDecimalSeparator());
			}
			if (options.getWebupGroupingSeparator() != null) {
				dto.getData().put("groupingSeparator", options.getWebupGroupingSeparator());
			}
		}
		return dto;
	}

	/**
	 * What every field tells its web component: the secure id (sent back with the value), name,
	 * label, value, object, shape and whether it is disabled.
	 */
	static KetchupInputFieldDTO newFieldDTO(InputField field) {
		KetchupInputFieldDTO dto = new KetchupInputFieldDTO();
		dto.setId(field.getSecureID());
		dto.setName(field.getName());
		dto.setLabel(field.getTesto());
		dto.setValue(field.getValue());
		// Object and shape are set only when the field has them; otherwise the DTO keeps its
		// defaults.
		if (field.getTelbetixObject() != null) {
			dto.setObj(new KetchupObjectDTO(field.getTelbetixObject()));
		}
		if (field.getGraphComp() != null) {
			dto.setShape(field.getGraphComp().getXmlAttributeValue());
		}
		dto.setDisabled(field.isDisabled());
		return dto;
	}

}
