package com.telbetix.schconverter.xml2json.dto;

/**
 * A variable assignment; its type is the context (com, loo, sch, sec, ssc).
 */
public class CardVariable {

	private String type;
	private String name;
	private String value;

	public void setType(String type) {
		this.type = type;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The value is kept as given; nothing here resolves it against its context.
	 */
	public void setValue(String value) {
		this.value = value;
	}
}
