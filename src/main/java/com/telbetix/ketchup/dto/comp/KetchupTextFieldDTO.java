/*
 * Holds the optional settings of a text field as boxed values, so each one stays null until it is
 * set. The nested enum pairs each size constant with a string value; for example, extralarge gives
 * "extra-large".
 */
package com.telbetix.ketchup.dto.comp;

import java.io.Serializable;

/**
 * The options of a text field.
 */
public class KetchupTextFieldDTO implements Serializable {

	/**
	 * Fixed serial version, so instances serialized before a compatible change of fields can still
	 * be read.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Boxed Integer rather than int, so "no maximum given" is null instead of 0.
	 */
	private Integer maxLength;
	private Boolean helperEnabled;
	private Boolean trailingIcon;
	private String icon;
	private Integer size;
	private String sizing;

	public Integer getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(Integer maxLength) {
		this.maxLength = maxLength;
	}

	public Boolean getHelperEnabled() {
		return helperEnabled;
	}

	public void setHelperEnabled(Boolean helperEnabled) {
		this.helperEnabled = helperEnabled;
	}

	public Boolean getTrailingIcon() {
		return trailingIcon;
	}

	public void setTrailingIcon(Boolean trailingIcon) {
		this.trailingIcon = trailingIcon;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public Integer getSize() {
		return size;
	}

	public void setSize(Integer size) {
		this.size = size;
	}

	public String getSizing() {
		return sizing;
	}

	public void setSizing(String sizing) {
		this.sizing = sizing;
	}

	/**
	 * The sizes of a text field, with the value the component reads.
	 */
	public enum sizing {
		/**
		 * Java identifiers cannot contain hyphens, so the constants drop them and getPropValue
		 * gives the hyphenated form; for example, extrasmall gives "extra-small".
		 */
		extrasmall("extra-small"), small("small"), medium("medium"), large("large"), extralarge("extra-large");

		/**
		 * Set once by the constructor of each constant and never changed.
		 */
		private final String propValue;

		sizing(String propValue) {
			this.propValue = propValue;
		}

		public String getPropValue() {
			return propValue;
		}
	}

}
