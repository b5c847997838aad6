/*
 * Holds one mutable string for a submit button, with a plain getter and setter.
 */
package it.zenviro.loocup.connector.reader;

public class Laysetup {

	private String submitButton;

	public String getSubmitButton() {
		return submitButton;
	}
	public void setSubmitButton(String submitButton) {
		this.submitButton = submitButton;
	}
	
	
}
