package com.telbetix.service.dto.form;

import com.telbetix.service.dto.TelbetixObjectDTO;

import java.io.Serializable;

/**
 * A cell of a form: the value typed and the object of the field.
 */
public class TelbetixFormCellDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Both fields start null and are independent. Setting value leaves obj untouched.
	 */
	private String value;
	private TelbetixObjectDTO obj;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public TelbetixObjectDTO getObj() {
		return obj;
	}

	public void setObj(TelbetixObjectDTO obj) {
		this.obj = obj;
	}

}
