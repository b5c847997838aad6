package com.telbetix.updater;

/**
 * The phases of the update service of a form, as the method of the update FUN names them.
 */
public enum Operation {
	/**
	 * getType gives the exact method text with its leading asterisk, e.g. "*CHECK".
	 */
	INIT("*INIT"), SETUP("*SETUP"), CHECK("*CHECK"), UPDATE("*UPDATE"), EXIT("*EXIT");

	private final String type;

	Operation(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
