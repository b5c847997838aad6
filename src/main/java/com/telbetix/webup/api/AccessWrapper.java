/*
 * Wraps one Access value in a data field with a plain getter and setter.
 */
package com.telbetix.webup.api;

public class AccessWrapper {

	private Access data;

	public Access getData() {
		return data;
	}

	public void setData(Access data) {
		this.data = data;
	}

}
