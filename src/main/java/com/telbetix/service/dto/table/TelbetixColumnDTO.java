/*
 * Carries a table column to the web components as six string properties, filled and read back by
 * TelbetixColumn2DTOConverter; every value stays null until set.
 */
package com.telbetix.service.dto.table;

import java.io.Serializable;

/**
 * A column of a table: code, title, object, input/output mode, length and fill.
 */
public class TelbetixColumnDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String text;
	private String ogg;
	/**
	 * The Java property is io, while the Column accessors are getIO and setIO; the converter
	 * bridges the two.
	 */
	private String io;
	private String lun;
	private String fill;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getOgg() {
		return ogg;
	}

	public void setOgg(String ogg) {
		this.ogg = ogg;
	}

	public String getIo() {
		return io;
	}

	public void setIo(String io) {
		this.io = io;
	}

	public String getLun() {
		return lun;
	}

	public void setLun(String lun) {
		this.lun = lun;
	}

	public String getFill() {
		return fill;
	}

	public void setFill(String fill) {
		this.fill = fill;
	}

}
