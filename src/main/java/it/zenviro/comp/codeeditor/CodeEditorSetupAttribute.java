package it.zenviro.comp.codeeditor;

/**
 * Code editor setup keys with their labels and the defaults used when a key is not given.
 */
public enum CodeEditorSetupAttribute {
	MODE("Mode", "html"),
	LINE_NUMBERS("LineNumbers", "Yes"),
	/**
	 * CodeEditor parses this default as an integer, so it must stay numeric.
	 */
	TABSIZE("TabSize", "4");

	private final String label;

	private final String defaultValue;

	CodeEditorSetupAttribute(String label, String defaultValue) {
		this.label = label;
		this.defaultValue = defaultValue;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public String getLabel() {
		return label;
	}
}
