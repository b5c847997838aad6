package com.telbetix.language;

/**
 * A text of the user interface that is translated into the language of the session; its name is the
 * key of the translation.
 */
public enum TranslationItem {
	/**
	 * The constant name is the translation key, so renaming it changes the key it is looked up by.
	 */
	NO_RESULTS("No results found");

	private final String defaultValue;

	TranslationItem(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * The text used when the language has no translation for this item.
	 */
	public String getDefaultValue() {
		return defaultValue;
	}
}
