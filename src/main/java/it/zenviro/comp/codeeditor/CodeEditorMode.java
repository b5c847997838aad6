package it.zenviro.comp.codeeditor;

import java.util.Arrays;

/**
 * The languages the code editor can edit: the value used in the setup ("Mode" attribute) and the
 * mode of the editor in the page.
 */
public enum CodeEditorMode {
	HTML("html", "htmlmixed"),
	JS("js", "javascript");

	private final String xmlValue;
	private final String editorMode;

	CodeEditorMode(String xmlValue, String editorMode) {
		this.xmlValue = xmlValue;
		this.editorMode = editorMode;
	}

	/**
	 * @return the mode whose setup value is the given one, ignoring case; null when none is
	 */
	public static CodeEditorMode getModeFromXmlValue(String xmlValue) {
		// The first match in declaration order is returned; a null argument matches no mode, since
		// equalsIgnoreCase is false for null.
		return Arrays.stream(values()).filter(m -> m.xmlValue.equalsIgnoreCase(xmlValue)).findFirst().orElse(null);
	}

	public String getXmlValue() {
		return xmlValue;
	}

	public String getEditorMode() {
		return editorMode;
	}
}
