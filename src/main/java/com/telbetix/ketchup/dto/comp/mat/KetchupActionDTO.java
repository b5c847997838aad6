/*
 * Describes one row action as its label text, icon and object. All three start null and are stored
 * as given.
 */
package com.telbetix.ketchup.dto.comp.mat;

import com.telbetix.ketchup.dto.table.KetchupObjectDTO;

import java.io.Serializable;

/**
 * An action of a row: text, icon and the object it runs.
 */
public class KetchupActionDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String text;
	private String icon;
	/**
	 * The object the action runs.
	 */
	private KetchupObjectDTO obj;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public KetchupObjectDTO getObj() {
		return obj;
	}

	public void setObj(KetchupObjectDTO obj) {
		this.obj = obj;
	}

}
