/*
 * Holds a button list's key, an options map created empty in the constructor and a tree-node array
 * that stays null until setData is called; the getters return the live map and array, so callers
 * change them in place.
 */
package com.telbetix.ketchup.dto.comp;

import com.telbetix.ketchup.dto.comp.tre.KetchupTreeNodeDTO;

import java.util.HashMap;
import java.util.Map;

public class KetchupButtonListDTO {

	private final String key;
	private final Map<String, Object> options;
	private KetchupTreeNodeDTO[] data;

	public KetchupButtonListDTO(String key) {
		this.key = key;
		this.options = new HashMap<>();
	}

	public String getKey() {
		return key;
	}

	public KetchupTreeNodeDTO[] getData() {
		return data;
	}

	public void setData(KetchupTreeNodeDTO[] data) {
		this.data = data;
	}

	public Map<String, Object> getOptions() {
		return options;
	}
}
