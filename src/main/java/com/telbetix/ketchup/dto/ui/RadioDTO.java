package com.telbetix.ketchup.dto.ui;

import java.io.Serializable;

/**
 * The radio buttons of a cell.
 */
public class RadioDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * One radio button: value, label and whether it is checked.
	 */
	public static class ComponentRadioElement implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Value and label are independent strings stored as given; either may be null.
		 */
		private String value;
		private String label;
		/**
		 * False until setChecked(true); nothing here keeps only one element of a group checked.
		 */
		private boolean checked;

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public boolean isChecked() {
			return checked;
		}

		public void setChecked(boolean checked) {
			this.checked = checked;
		}
	}

}
