package com.telbetix.schconverter.xml2json.dto;

import it.zenviro.transformer.smeupobj.TelbetixObject;

/**
 * An object (type, parameter, code) with the value shown for it.
 */
public class CardObj {

	private String t;
	private String p;
	private String k;
	private String value;

	/**
	 * Type, parameter and code are read once, here. A null object throws NullPointerException.
	 */
	public CardObj(TelbetixObject object) {
		this.t = object.getTipo();
		this.p = object.getParametro();
		this.k = object.getCodice();
	}

	public void setValue(String value) {
		this.value = value;
	}
}
