package com.telbetix.ketchup.dto.comp;

import com.telbetix.ketchup.dto.table.KetchupObjectDTO;

import java.io.Serializable;

/**
 * A chip that the card sends back: its id and object.
 */
public class KetchupChipDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * No constructor sets these fields, so a new chip has a null id and a null obj.
	 */
	private String id;
	private KetchupObjectDTO obj;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public KetchupObjectDTO getObj() {
		return obj;
	}

	public void setObj(KetchupObjectDTO obj) {
		this.obj = obj;
	}

}
