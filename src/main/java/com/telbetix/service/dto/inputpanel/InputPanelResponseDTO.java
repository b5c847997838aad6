package com.telbetix.service.dto.inputpanel;

import com.telbetix.service.dto.TelbetixDataStructureDTO;
import com.telbetix.service.dto.table.TelbetixTableDTO;

/**
 * The answer to an input panel: its id, whether it updates the panel, and its table.
 */
public class InputPanelResponseDTO extends TelbetixDataStructureDTO {

	private static final long serialVersionUID = 1L;

	private int id;
	private boolean update;
	/**
	 * Stays null when the response has no table, since InputPanelResponse2DTOConverter sets it
	 * only when one exists.
	 */
	private TelbetixTableDTO table;

	@Override
	public String getType() {
		// Must stay distinct from the type strings of the other DTOs.
		return "inputPanel";
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isUpdate() {
		return update;
	}

	public void setUpdate(boolean update) {
		this.update = update;
	}

	public TelbetixTableDTO getTable() {
		return table;
	}

	public void setTable(TelbetixTableDTO table) {
		this.table = table;
	}

}
