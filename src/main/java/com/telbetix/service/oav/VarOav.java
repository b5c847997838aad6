package com.telbetix.service.oav;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.io.Serializable;

/**
 * The value of a variable of the variable manager, e.g. the path of the image named by
 * "IMG:T;P;K": the variable, and its value as an object of the given class.
 */
public class VarOav implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String variable;
	private final TelbetixObject value;

	public VarOav(String variable, String tipo, String parametro, String value) {
		this.variable = variable;
		// A null value becomes an empty code. Tipo and parametro are passed exactly as given.
		this.value = new TelbetixObject(tipo, parametro, null == value ? "" : value);
	}

	public String getVariable() {
		return variable;
	}

	public TelbetixObject getValue() {
		return value;
	}
}
