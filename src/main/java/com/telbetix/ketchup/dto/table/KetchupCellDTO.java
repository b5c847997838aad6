/*
 * Holds what a web table needs to draw one cell, as plain fields with accessors; nothing is
 * derived here, and every field starts null or false until it is set.
 */
package com.telbetix.ketchup.dto.table;

import java.io.Serializable;
import java.util.Map;

/**
 * A cell of a ketchup table: value, object, shape and the data of the component that shows it.
 */
public class KetchupCellDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String value;
	private String displayedValue;
	private KetchupObjectDTO obj;
	private String shape;
	private String cssClass;
	private String icon;
	/**
	 * The getter is getIsEditable, so by bean naming the property is isEditable, not editable.
	 */
	private boolean isEditable;
	/**
	 * Typed Object, so serializing the cell fails unless the values put in data and slotData are
	 * serializable too.
	 */
	private Object data;
	private Object slotData;
	/**
	 * Maps each CSS property to its value, in the same shape that
	 * KetchupStyle2DTOConverter.converter and KupCellObjectStyler.getStyle return, e.g. text-align
	 * to right.
	 */
	private Map<String, String> style;
	private Map<String, String> styleContent;
	private KetchupCellInfoDTO info;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDisplayedValue() {
		return displayedValue;
	}

	public void setDisplayedValue(String displayedValue) {
		this.displayedValue = displayedValue;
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

	public String getCssClass() {
		return cssClass;
	}

	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public boolean getIsEditable() {
		return isEditable;
	}

	public void setIsEditable(boolean isEditable) {
		this.isEditable = isEditable;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public Object getSlotData() {
		return slotData;
	}

	public void setSlotData(Object slotData) {
		this.slotData = slotData;
	}

	public Map<String, String> getStyle() {
		return style;
	}

	public void setStyle(Map<String, String> style) {
		this.style = style;
	}

	public Map<String, String> getStyleContent() {
		return styleContent;
	}

	public void setStyleContent(Map<String, String> styleContent) {
		this.styleContent = styleContent;
	}

	public KetchupCellInfoDTO getInfo() {
		return info;
	}

	public void setInfo(KetchupCellInfoDTO info) {
		this.info = info;
	}

}
