/*
 * Holds a label as a serializable bean: an id fixed at construction, plus text, object, icon and
 * style that setters fill in and that stay null until then.
 */
package com.telbetix.ketchup.dto.comp;

import com.telbetix.ketchup.dto.table.KetchupObjectDTO;

import java.io.Serializable;
import java.util.Map;

/**
 * A label: the text it shows, the object behind it, its icon and its style as CSS properties.
 */
public class KetchupLabelDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String value;
	private KetchupObjectDTO obj;
	private String icon;
	/**
	 * Property names map to values; getStyle returns the stored map itself, so changes made
	 * through it affect this label.
	 */
	private Map<String, String> style;

	public KetchupLabelDTO(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public KetchupObjectDTO getObj() {
		return obj;
	}

	public void setObj(KetchupObjectDTO obj) {
		this.obj = obj;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public Map<String, String> getStyle() {
		return style;
	}

	public void setStyle(Map<String, String> style) {
		this.style = style;
	}

}
