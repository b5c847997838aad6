/*
 * Holds a list component as a serializable bean: how its items are shown and the items themselves,
 * with a nested bean for one item. The item list is typed as plain objects, so it can hold item
 * beans or any other values the caller stores.
 */
package com.telbetix.ketchup.dto.comp;

import com.telbetix.ketchup.dto.table.KetchupObjectDTO;

import java.io.Serializable;
import java.util.List;

/**
 * A list of items.
 */
public class KetchupListDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private display_mode displayMode;
	private List<Object> data;

	public display_mode getDisplayMode() {
		return displayMode;
	}

	public void setDisplayMode(display_mode displayMode) {
		this.displayMode = displayMode;
	}

	public List<Object> getData() {
		return data;
	}

	public void setData(List<?> data) {
		// The cast is unchecked: the given list is stored as it is, not copied, so a list built as
		// List<KetchupComponentListElementDTO> is shared with the caller and comes back from
		// getData typed as List<Object>.
		this.data = (List<Object>) data;
	}

	/**
	 * What the items show: code, description or both.
	 */
	public enum display_mode {
		CodeOnly, DescOnly, Both
	}

	/**
	 * One item of the list: value, id, object, or a separator; it may be marked as selected.
	 */
	public static class KetchupComponentListElementDTO implements Serializable {

		private static final long serialVersionUID = 1L;

		private String value;
		private String id;
		private KetchupObjectDTO obj;
		private Boolean isSeparator;
		private Boolean selected;

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public KetchupObjectDTO getObj() {
			return obj;
		}

		public void setObj(KetchupObjectDTO obj) {
			this.obj = obj;
		}

		public Boolean getIsSeparator() {
			return isSeparator;
		}

		public void setIsSeparator(Boolean isSeparator) {
			this.isSeparator = isSeparator;
		}

		public Boolean getSelected() {
			return selected;
		}

		public void setSelected(Boolean selected) {
			this.selected = selected;
		}
	}

}
