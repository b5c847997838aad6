package com.telbetix.comp.edt;

/**
 * Request to load the values that an attribute of the edited script can take.
 */
public class EDTHelpAttributeValues {

	private EDT component;
	/**
	 * Every field starts null and is set one at a time, so any of them may still be missing when
	 * the request is read.
	 */
	private String filter;
	private String parameter;
	private String content;

	public EDT getComponent() {
		return component;
	}

	public void setComponent(EDT component) {
		this.component = component;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public String getParameter() {
		return parameter;
	}

	public void setParameter(String parameter) {
		this.parameter = parameter;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
