package com.telbetix.ketchup.dto.ui;

import java.io.Serializable;

/**
 * The chips of a cell.
 */
public class ChipDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * One chip: its code and its label.
	 */
	public static class ComponentChipElement implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Stored as given with no check, so a null or empty id is allowed.
		 */
		private String id;
		private String value;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}

}
