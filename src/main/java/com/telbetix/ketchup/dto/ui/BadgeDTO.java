package com.telbetix.ketchup.dto.ui;

import java.io.Serializable;
import java.util.Map;

/**
 * A badge on an image: text or image, type, position classes and style.
 */
public class BadgeDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String text;
	private String type;
	private String customStyle;
	private Map<String, Object> imageData;
	private String className;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCustomStyle() {
		return customStyle;
	}

	public void setCustomStyle(String customStyle) {
		this.customStyle = customStyle;
	}

	public Map<String, Object> getImageData() {
		return imageData;
	}

	public void setImageData(Map<String, Object> imageData) {
		this.imageData = imageData;
	}

	public String getClassName() {
		return className;
	}

	/**
	 * Adds a class to the space separated class names.
	 */
	public void addClassName(String name) {
		// A null or empty current value takes the name alone, otherwise a space joins them: "a"
		// then addClassName("b") gives "a b". Duplicates are kept, and a null name appends the
		// text "null".
		className = className == null || className.isEmpty() ? name : className + " " + name;
	}

}
