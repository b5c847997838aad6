package com.telbetix.ketchup.dto.converter;

import com.telbetix.ketchup.dto.comp.KetchupInputFieldDTO;
import com.telbetix.ketchup.dto.comp.KetchupInputPanelDTO;
import com.telbetix.ketchup.dto.comp.KetchupListDTO;
import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.util.InputUtil;

import it.zenviro.comp.inputpanel.InputPanel;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.InputField;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Turns an input panel into its DTO: one field a visible field (date fields as date pickers, the
 * others as text fields), the choices of combo and radio fields as a list, and the submit button.
 */
public class KetchupInputPanel2DTOConverter {

	@Inject
	private KetchupTextfield2DTOConverter textfieldConverter;

	@Inject
	private KetchupDatePicker2DTOConverter datePickerConverter;

	@Inject
	private InputUtil inputUtil;

	public KetchupInputPanelDTO convert(InputPanel inp, KetchupOptions options) {
		KetchupInputPanelDTO dto = new KetchupInputPanelDTO(inp.getKey());
		// Only visible fields are converted, in panel order.
		for (InputField field : inp.getVisibleFields()) {
			KetchupInputFieldDTO fieldDto = field.isDate() ? datePickerConverter.convert(field, options)
					: textfieldConverter.convert(field, options);
			// The choice list is added to whichever DTO was built, date picker or text field.
			if (field.isCombo() || field.isRadio()) {
				fieldDto.getData().put("kup-list", choices(field, options));
			}
			dto.getFields().add(fieldDto);
		}
		dto.setShowSubmit(inp.isShowSubmit());
		dto.setSubmitLabel(inp.getConfirmLabel());
		return dto;
	}

	/**
	 * The values the field can take, read as the JSF panel reads them; the current value is
	 * selected.
	 */
	private KetchupListDTO choices(InputField field, KetchupOptions options) {
		List<TelbetixObject> items = inputUtil.getTelbetixObjectsByField(options.getVariableContext(), field,
				inputUtil.excludeBlank(field), options.isSessionManagerIsMobile(),
				options.getWebUPConfigObjectSearchFun(), options.getComboCache());
		List<KetchupListDTO.KetchupComponentListElementDTO> elements = new ArrayList<>();
		// A null result from the lookup gives an empty list, not a null one.
		if (items != null) {
			for (TelbetixObject item : items) {
				KetchupListDTO.KetchupComponentListElementDTO element = new KetchupListDTO.KetchupComponentListElementDTO();
				element.setId(item.getCodice());
				element.setValue(inputUtil.getObjectCodeAndDesc(field, item));
				// Both sides are trimmed, and a null field value counts as "". An item whose code
				// trims to empty is then selected.
				if (item.getCodice() != null && item.getCodice().trim().equals(field.getValue() == null ? "" : field.getValue().trim())) {
					element.setSelected(true);
				}
				elements.add(element);
			}
		}
		KetchupListDTO list = new KetchupListDTO();
		list.setData(elements);
		return list;
	}

}
