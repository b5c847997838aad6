package com.telbetix.webup.api.model;

/**
 * An object as the API sends it: type, parameter and code, under short names.
 */
public class SObject {

	/**
	 * The getters and setters use these one-letter names, so the bean properties are t, p and c.
	 */
	private String t;
	private String p;
	private String c;

	public String getT() {
		return t;
	}

	public void setT(String type) {
		this.t = type;
	}

	public String getP() {
		return p;
	}

	public void setP(String parameter) {
		this.p = parameter;
	}

	public String getC() {
		return c;
	}

	public void setC(String code) {
		this.c = code;
	}

}
