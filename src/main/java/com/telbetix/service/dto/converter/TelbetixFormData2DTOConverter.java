package com.telbetix.service.dto.converter;

import com.telbetix.service.dto.form.TelbetixFormDataDTO;

import it.zenviro.transformer.form.TelbetixFormData;

/**
 * Turns the data that the form web component sends back (its rows of cells) into the form data of
 * the domain, which holds them as they came.
 */
public class TelbetixFormData2DTOConverter {

	/**
	 * This class converts one way only, from the form component's DTO into the domain form data.
	 */
	public TelbetixFormData convertBack(TelbetixFormDataDTO dto) {
		TelbetixFormData data = new TelbetixFormData();
		data.setTelbetixFormDataDTO(dto);
		return data;
	}

}
