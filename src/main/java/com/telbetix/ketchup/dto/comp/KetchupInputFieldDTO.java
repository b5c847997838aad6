package com.telbetix.ketchup.dto.comp;

import com.telbetix.ketchup.dto.table.KetchupObjectDTO;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A field of an input panel, or a single field (text field, date picker): its id (the secure id
 * that the page sends back with the value), name, label, value, object and shape, and in data the
 * options of the web component that shows it.
 */
public class KetchupInputFieldDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String label;
	private String value;
	private KetchupObjectDTO obj;
	private String shape;
	/**
	 * This is boxed, so null means not set, which is distinct from false.
	 */
	private Boolean disabled;
	/**
	 * This starts as an empty map, so getData() is never null unless setData(null) is called.
	 * Callers can put options straight into it.
	 */
	private Map<String, Object> data = new HashMap<>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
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

	public String getShape() {
		return shape;
	}

	public void setShape(String shape) {
		this.shape = shape;
	}

	public Boolean getDisabled() {
		return disabled;
	}

	public void setDisabled(Boolean disabled) {
		this.disabled = disabled;
	}

	public Map<String, Object> getData() {
		return data;
	}

	public void setData(Map<String, Object> data) {
		this.data = data;
	}

}
