package com.telbetix.service.dto.converter;

import com.telbetix.service.dto.inputpanel.InputPanelResponseDTO;

import it.zenviro.transformer.table.form.InputPanelResponse;

/**
 * Maps the answer to an input panel to its DTO, with its table when it has one.
 */
public class InputPanelResponse2DTOConverter extends Telbetix2DTOConverter {

	public InputPanelResponseDTO convert(InputPanelResponse response) {
		InputPanelResponseDTO dto = new InputPanelResponseDTO();
		dto.setId(response.getId());
		dto.setUpdate(response.isUpdate());
		// A null table stays null in the DTO rather than becoming an empty table. Messages always
		// become a list, possibly empty.
		if (response.getTable() != null) {
			dto.setTable(new TelbetixTable2DTOConverter().convert(response.getTable()));
		}
		dto.setMessages(convertMessages(response.getMessages()));
		return dto;
	}

}
