/*
 * Carries the message attached to one cell as three independent strings with no defaults or
 * checks; KetchupCellDTO holds it in its info field.
 */
package com.telbetix.ketchup.dto.table;

import java.io.Serializable;

/**
 * The message shown on a cell: color, icon and text.
 */
public class KetchupCellInfoDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String color;
	private String icon;
	private String message;

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
