package com.telbetix.ketchup.dto;

import java.io.Serializable;

/**
 * The card layout of a box or organigram: family and number.
 */
public class KetchupCardDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String layoutFamily;
	/**
	 * This is a primitive, so an unset number reads as 0, while an unset layoutFamily reads as
	 * null.
	 */
	private int layoutNumber;

	public String getLayoutFamily() {
		return layoutFamily;
	}

	public void setLayoutFamily(String layoutFamily) {
		this.layoutFamily = layoutFamily;
	}

	public int getLayoutNumber() {
		return layoutNumber;
	}

	public void setLayoutNumber(int layoutNumber) {
		this.layoutNumber = layoutNumber;
	}

}
