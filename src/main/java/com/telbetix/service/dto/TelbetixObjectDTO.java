package com.telbetix.service.dto;

import java.io.Serializable;

/**
 * An object as the web components read it: type, parameter, code and, when known, its text.
 */
public class TelbetixObjectDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * TelbetixObject2DTOConverter fills t, p, k and d from tipo, parametro, codice and testo, and
	 * reads them back in that order.
	 */
	private String t;
	private String p;
	private String k;
	private String d;

	public String getT() {
		return t;
	}

	public void setT(String t) {
		this.t = t;
	}

	public String getP() {
		return p;
	}

	public void setP(String p) {
		this.p = p;
	}

	public String getK() {
		return k;
	}

	public void setK(String k) {
		this.k = k;
	}

	public String getD() {
		return d;
	}

	public void setD(String d) {
		this.d = d;
	}

}
