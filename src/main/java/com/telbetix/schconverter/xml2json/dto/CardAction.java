package com.telbetix.schconverter.xml2json.dto;

/**
 * An action of a schema: the FUN to run and its type.
 */
public class CardAction {

	/**
	 * Both stay null unless set.
	 */
	private String type;
	private String fun;

	public void setType(String type) {
		this.type = type;
	}

	public void setFun(String fun) {
		this.fun = fun;
	}
}
