package com.telbetix.service.dto.fbk;

import com.telbetix.service.dto.TelbetixDataStructureDTO;

/**
 * The feedback of a service: only the shared parts of a data structure (messages, ...).
 */
public class FBKDTO extends TelbetixDataStructureDTO {

	private static final long serialVersionUID = 1L;

	@Override
	public String getType() {
		// Distinct from the other DTOs' type strings: table, tree, inputPanel.
		return "fbk";
	}

}
